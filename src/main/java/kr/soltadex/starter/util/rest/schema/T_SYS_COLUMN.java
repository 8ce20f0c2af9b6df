package kr.soltadex.starter.util.rest.schema;

import java.io.Serializable;

import lombok.Data;

@Data
public class T_SYS_COLUMN implements Serializable {


    private static final long serialVersionUID = 6015671703324271321L;
	/**
	 * Primitive long ids read as 0 when unset, never null.
	 */
	private long id;
	
	private long def_corp_id;	//租户
	
	private long createid;	//创建人
	
	private String createdate;	//创建日期
	
	private long modifyid;	//最后一次修改人
	
	private String modifydate;	//最后一次修改日期
	
	private String is_active;	//是否激活
	
	private String show_name;	//显示名称
	
	private String field_name;	//字段名称
	
	private String by_name;	//字段别名
	
	/**
	 * Boxed Integer, unlike max_length, so an unset display order stays null instead of zero.
	 */
	private Integer sort_no;	//显示顺序
	
	private String rwrule;	//读写规则
	
	private String voluation_type;	//取值方式
	
	private String show_type;	//显示方式
	
	private String statistics_type;	//统计方式
	
	private String cascade_type;	//引用键类型
	
	private long sys_function_id;	//操作编码
	
	private long foreign_table_id;	//引用表
	
	private long sys_sequence_id;	//引用序号编码
	
	private long sys_option_id;	//可选项编码
	
	private String default_value;	//默认值
	
	private String filter;	//过滤条件表达式
	
	private String is_showremark;	//在查找对话框中显示备注
	
	private String remark;	//备注
	
	private String is_search;	//是否在概要搜索中查找
	
	private String is_canorder;	//是否可排序
	
	private String propertys;	//属性
	
	private String is_pk;	//是否是主 键
	
	private String is_dk;	//是否是DK属性
	
	private String is_ak;	//是否是单据号
	
	private String is_nullable;	//是否空
	
	private String is_cache;	//是否缓存
	
	private String data_from;	//数据来源
	
	private int max_length;	//最大长度
	
	private String interpreter;	//解释器
	
	/**
	 * Defaults to "N" so a newly built column is not an extension field until set.
	 */
	private String is_extend = "N";	//是否扩展字段
	
	private long def_platform_id;	//产品
	
	private String platform_type;	//类型

}
