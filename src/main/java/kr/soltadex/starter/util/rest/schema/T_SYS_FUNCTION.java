package kr.soltadex.starter.util.rest.schema;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field here, so adding
 * or renaming a field changes that generated API and the equality of instances.
 */
@Data
public class T_SYS_FUNCTION implements Serializable {


    /**
     * Fixed serialization version; keep it unchanged when fields change compatibly, or previously
     * serialized instances will fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 7558896055503357389L;
    // ID
    private long id;
    // 总帐主体
    private long def_corp_id;
    // 创建者id
    private long createid;
    // 创建时间
    private String createdate;
    // 修改者id
    private long modifyid;
    // 修改时间
    private String modifydate;
    // 是否有效
    private String is_active;
    // 排序号
    private Integer sort_no;
    // 是否显示
    private String is_show;
    // 默认图片
    private String img_default;
    // 浮动图片
    private String img_hover;
    // 显示名称
    private String show_name;
    // 功能引用对象
    private String function_name;
    // 功能操作类型
    private String operate_rule;
    // 功能主键ID
    private long sys_function_id;
    // 存储过程ID
    private long pk_id;
    // 删除功能ID
    private long dk_id;
    // 作废功能ID
    private long ak_id;
    // 是否显示大图
    private String is_large;
    // 是否表头钩稽
    private String is_bc;
    // 检查表头钩稽执行类
    private String bc_classname;
    // 是否表头钩稽
    private String is_ac;
    // 检查表头钩稽执行类
    private String ac_classname;
    // 是否末级钩稽
    private String is_bm;
    // 检查末级钩稽执行类
    private String bm_classname;
    // 是否末级钩稽
    private String is_am;
    // 检查末级钩稽执行类
    private String am_classname;
    // 是否业务联查
    private String is_bd;
    // 执行业务联查类
    private String bd_classname;
    // 是否提交功能
    private String is_submit;
    // 提交处理Java类
    private String submit_classname;
    // 是否弃审功能
    private String is_unsubmit;
    // 弃审处理Java类
    private String unsummit_classname;
    // 单据来源
    private String data_from;
    // 功能属性
    private String propertys;
    // 功能过滤器
    private String filter;
    // 模块ID
    private long sys_module_id;
    // 功能分类ID
    private long sys_function_category_id;
    // 功能页签ID
    private long sys_function_fold_id;
    // 是否做缓存
    private String is_cache;

}
