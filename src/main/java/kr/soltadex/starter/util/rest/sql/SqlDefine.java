package kr.soltadex.starter.util.rest.sql;

/**
 * sql 框架语句
 */
public class SqlDefine {

	//获取系统功能 getFunctionById
	public static final String GetSysConfigure_getFunctionById_sql = "select st.id,st.def_corp_id,st.createid,st.createdate,st.modifyid,st.modifydate,st.is_ac,st.sort_no,st.is_show,st.img_default,st.img_hover,st.show_name,st.function_name,st.operate_rule,st.sys_function_id,st.pk_id,st.dk_id,st.ak_id,st.is_large,st.is_bc,st.bc_classname,st.is_ac,st.ac_classname,st.is_bm,st.bm_classname,st.is_am,st.am_classname,st.is_bd,st.bd_classname,st.is_submit,st.submit_classname,st.is_unsubmit,st.unsummit_classname,st.data_from,st.propertys,st.filter,st.sys_module_id,st.sys_function_category_id,st.sys_function_fold_id,st.is_cache from sys_function st where st.id=?";
	/*
	 * st.id 唯一id,
	 * st.def_corp_id 公司id,
	 * st.createid 创建人,
	 * st.createdate 创建时间,
	 * st.modifyid 修改人,
	 * st.modifydate 更新时间,
	 * st.is_ac 单增按钮是否显示,
	 * st.sort_no 序号,
	 * st.is_show 是否显示,
	 * st.img_default 默认图片,
	 * st.img_hover 图片,
	 * st.show_name 功能显示名称,
	 * st.function_name 功能代码名称,
	 * st.operate_rule 虚拟部件(后台控制前台),
	 * st.sys_function_id 关联功能id|备注:功能设计,
	 * st.pk_id 功能关键字段id,
	 * st.dk_id 列表界面显示字段id组(分号分割),
	 * st.ak_id 查询字段id组(分号分割),
	 * st.is_large 页面打开时表单是否最大本化,
	 * st.is_bc 单打按钮是否显示,
	 * st.bc_classname 弹出窗口类名定义,
	 * st.is_ac 单增按钮是否显示,
	 * st.ac_classname 弹出窗口类名定义,
	 * st.is_bm 单改按钮是否显示,
	 * st.bm_classname 弹出窗口类名定义,
	 * st.is_am 继续单改按钮是否显示,
	 * st.am_classname 弹出窗口类名定义,
	 * st.is_bd 单删按钮是否显示,
	 * st.bd_classname 弹出窗口扩展代码,
	 * st.is_submit 单提交按钮是否显示,
	 * st.submit_classname 弹出窗口类名定义,
	 * st.is_unsubmit 单未提交按钮是否显示,
	 * st.unsummit_classname 弹出窗口扩展代码,
	 * st.data_from 通过sql自定义数据权限,
	 * st.propertys 扩展属性,
	 * st.filter 自定义缓存白名单,
	 * st.sys_module_id 模块id,
	 * st.sys_function_category_id 模块id,
	 * st.sys_function_fold_id 功能文件夹id,
	 * st.is_cache 是否需要重新缓存
	 * ? id<String>
	 */
	
	//根据数据库名获取系统功能 getFunctionByDBName
	public static final String GetSysConfigure_getFunctionByDBName_sql = "select st.id,st.def_corp_id,st.createid,st.createdate,st.modifyid,st.modifydate,st.is_ac,st.sort_no,st.is_show,st.img_default,st.img_hover,st.show_name,st.function_name,st.operate_rule,st.sys_function_id,st.pk_id,st.dk_id,st.ak_id,st.is_large,st.is_bc,st.bc_classname,st.is_ac,st.ac_classname,st.is_bm,st.bm_classname,st.is_am,st.am_classname,st.is_bd,st.bd_classname,st.is_submit,st.submit_classname,st.is_unsubmit,st.unsummit_classname,st.data_from,st.propertys,st.filter,st.sys_module_id,st.sys_function_category_id,st.sys_function_fold_id,st.is_cache from sys_function st where st.function_name=?";
	/*
	 * st.id 唯一id,
	 * st.def_corp_id 公司id,
	 * st.createid 创建人,
	 * st.createdate 创建时间,
	 * st.modifyid 修改人,
	 * st.modifydate 更新时间,
	 * st.is_ac 单增按钮是否显示,
	 * st.sort_no 序号,
	 * st.is_show 是否显示,
	 * st.img_default 默认图片,
	 * st.img_hover 图片,
	 * st.show_name 功能显示名称,
	 * st.function_name 功能代码名称,
	 * st.operate_rule 虚拟部件(后台控制前台),
	 * st.sys_function_id 关联功能id|备注:功能设计,
	 * st.pk_id 功能关键字段id,
	 * st.dk_id 列表界面显示字段id组(分号分割),
	 * st.ak_id 查询字段id组(分号分割),
	 * st.is_large 页面打开时表单是否最大本化,
	 * st.is_bc 单打按钮是否显示,
	 * st.bc_classname 弹出窗口类名定义,
	 * st.is_ac 单增按钮是否显示,
	 * st.ac_classname 弹出窗口类名定义,
	 * st.is_bm 单改按钮是否显示,
	 * st.bm_classname 弹出窗口类名定义,
	 * st.is_am 继续单改按钮是否显示,
	 * st.am_classname 弹出窗口类名定义,
	 * st.is_bd 单删按钮是否显示,
	 * st.bd_classname 弹出窗口扩展代码,
	 * st.is_submit 单提交按钮是否显示,
	 * st.submit_classname 弹出窗口类名定义,
	 * st.is_unsubmit 单未提交按钮是否显示,
	 * st.unsummit_classname 弹出窗口扩展代码,
	 * st.data_from 通过sql自定义数据权限,
	 * st.propertys 扩展属性,
	 * st.filter 自定义缓存白名单,
	 * st.sys_module_id 模块id,
	 * st.sys_function_category_id 模块id,
	 * st.sys_function_fold_id 功能文件夹id,
	 * st.is_cache 是否需要重新缓存
	 * ? function_name<String>
	 */
	
	//根据用户id获取列 getUserColumnById
	public static final String GetSysConfigure_getUserColumnById_sql = "select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.max_length,c.by_name,c.sort_no,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.is_extend,c.platform_id,c.platform_type,c.data_from,ca.rwrule,ca.rwrule_terminal,c.position,c.group_name from def_function_authority dma join def_column_authority ca on ca.def_function_authority_id=dma.id join sys_column c on c.id=ca.sys_column_id where dma.sys_function_id=? and ca.is_active='Y' and (exists (select du.id from def_user du join def_role dr on du.def_role_ids regexp concat('(^|[:space:]+|[[:<:]])',dr.id,'([[:>:]]|[:space:]+|$)') where du.id=? and dma.def_role_ids regexp concat('(^|[:space:]+|[[:<:]])',dr.id,'([[:>:]]|[:space:]+|$)')) or dma.def_user_id=?) and ca.rwrule like ? order by ca.sort_no asc";
	/*
	 * c.id 唯一id,
	 * c.def_corp_id 公司id,
	 * c.createid 创建人,
	 * c.createdate 创建时间,
	 * c.modifyid 修改人,
	 * c.modifydate 更新时间,
	 * c.is_active 是否有效,
	 * c.show_name 字段显示名称,
	 * c.field_name 字段代码名称,
	 * c.max_length 字段长度,
	 * c.by_name 关联表名称,
	 * c.sort_no 序号,
	 * c.voluation_type 字段类型,
	 * c.show_type 显示类型,
	 * c.statistics_type 统计类型,
	 * c.cascade_type 是否是级联字段,
	 * c.sys_function_id 系统功能id,
	 * c.foreign_table_id 外键id,
	 * c.sys_sequence_id 自定义编号id,
	 * c.sys_option_id 下拉列表项id,
	 * c.default_value 默认值,
	 * c.filter 列过滤,
	 * c.is_showremark 是否显示备注,
	 * c.remark 备注,
	 * c.is_search 是否是查询用字段,
	 * c.is_canorder 是否可作为排序字段,
	 * c.propertys 扩展属性｜列过滤使用如:单值，多值等,
	 * c.is_pk 关联表关键字段,
	 * c.is_dk 显示字段,
	 * c.is_ak 查询字段,
	 * c.is_nullable 是否允许为空,
	 * c.is_cache 是否需要重新缓存,
	 * c.interpreter 解释器,
	 * c.is_extend 是否是扩展字段,
	 * c.platform_id id对应平台（预留字段）,
	 * c.platform_type id对应平台类型（预留字段）,
	 * c.data_from 数据来源,
	 * ca.rwrule 权限(0:无权限 1:只读 2:编辑【必需】3:编辑 默认3),
	 * ca.rwrule_terminal 扩展权限 APP,
	 * c.position 列使用位置，多个位置使用英文分号隔开(1:配置的类别（查询查、查询类、下拉列表类）2:列表页面单据号后面的图标），如果为空的话，一般用于表单,
	 * c.group_name 字段组名
	 * ? function_id<String> du.id<String> du.id<String> rwrule<String>
	 */
	
	//根据id获取列信息 getColumnById
	public static final String GetSysConfigure_getColumnById_sql = "select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.by_name,c.sort_no,c.rwrule,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.max_length from sys_column c where c.id=?";
	/*
	 * c.id 唯一id,
	 * c.def_corp_id 公司id,
	 * c.createid 创建人,
	 * c.createdate 创建时间,
	 * c.modifyid 修改人,
	 * c.modifydate 更新时间,
	 * c.is_active 是否有效,
	 * c.show_name 字段显示名称,
	 * c.field_name 字段名称,
	 * c.by_name 关联表名称,
	 * c.sort_no 序号,
	 * c.rwrule 权限规则,
	 * c.voluation_type 值类型,
	 * c.show_type 显示类型,
	 * c.statistics_type 统计类型,
	 * c.cascade_type 级联类型,
	 * c.sys_function_id 系统功能id,
	 * c.foreign_table_id 外键id,
	 * c.sys_sequence_id 自定义编号id,
	 * c.sys_option_id 下拉列表项id,
	 * c.default_value 默认值,
	 * c.filter 列过滤,
	 * c.is_showremark 是否显示备注,
	 * c.remark 备注,
	 * c.is_search 是否是查询用字段,
	 * c.is_canorder 是否可作为排序字段,
	 * c.propertys 扩张属性,
	 * c.is_pk 关联表关键字段,
	 * c.is_dk 显示字段,
	 * c.is_ak 查询字段,
	 * c.is_nullable 是否允许为空,
	 * c.is_cache 是否需要重新缓存,
	 * c.interpreter 解释器,
	 * c.max_length 字段长度
	 * ? id<String>
	 */
	
	//根据数据库名获取列 getColumnByDBName
	public static final String GetSysConfigure_getColumnByDBName_sql = "select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.by_name,c.sort_no,c.rwrule,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.max_length from sys_column c where c.sys_function_id=? and c.field_name=?";
	/*
	 * c.id 唯一id,
	 * c.def_corp_id 公司id,
	 * c.createid 创建人,
	 * c.createdate 创建时间,
	 * c.modifyid 修改人,
	 * c.modifydate 更新时间,
	 * c.is_active 是否有效,
	 * c.show_name 字段显示名称,
	 * c.field_name 字段名称,
	 * c.by_name 关联表名称,
	 * c.sort_no 序号,
	 * c.rwrule 权限规则,
	 * c.voluation_type 值类型,
	 * c.show_type 显示类型,
	 * c.statistics_type 统计类型,
	 * c.cascade_type 级联类型,
	 * c.sys_function_id 系统功能id,
	 * c.foreign_table_id 外键id,
	 * c.sys_sequence_id 自定义编号id,
	 * c.sys_option_id 下拉列表项id,
	 * c.default_value 默认值,
	 * c.filter 列过滤,
	 * c.is_showremark 是否显示备注,
	 * c.remark 备注,
	 * c.is_search 是否是查询用字段,
	 * c.is_canorder 是否可作为排序字段,
	 * c.propertys 扩张属性,
	 * c.is_pk 关联表关键字段,
	 * c.is_dk 显示字段,
	 * c.is_ak 查询字段,
	 * c.is_nullable 是否允许为空,
	 * c.is_cache 是否需要重新缓存,
	 * c.interpreter 解释器,
	 * c.max_length 字段长度
	 * ? funcid<String> fd<String>
	 */
	
	//根据功能id获取列信息 getColumnByFunctionId
	public static final String GetSysConfigure_getColumnByFunctionId_sql = "select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.by_name,c.sort_no,c.rwrule,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.max_length from sys_column c where c.sys_function_id=?";
	/*
	 * c.id 唯一id,
	 * c.def_corp_id 公司id,
	 * c.createid 创建人,
	 * c.createdate 创建时间,
	 * c.modifyid 修改人,
	 * c.modifydate 更新时间,
	 * c.is_active 是否有效,
	 * c.show_name 字段显示名称,
	 * c.field_name 字段名称,
	 * c.by_name 关联表名称,
	 * c.sort_no 序号,
	 * c.rwrule 权限规则,
	 * c.voluation_type 值类型,
	 * c.show_type 显示类型,
	 * c.statistics_type 统计类型,
	 * c.cascade_type 级联类型,
	 * c.sys_function_id 系统功能id,
	 * c.foreign_table_id 外键id,
	 * c.sys_sequence_id 自定义编号id,
	 * c.sys_option_id 下拉列表项id,
	 * c.default_value 默认值,
	 * c.filter 列过滤,
	 * c.is_showremark 是否显示备注,
	 * c.remark 备注,
	 * c.is_search 是否是查询用字段,
	 * c.is_canorder 是否可作为排序字段,
	 * c.propertys 扩张属性,
	 * c.is_pk 关联表关键字段,
	 * c.is_dk 显示字段,
	 * c.is_ak 查询字段,
	 * c.is_nullable 是否允许为空,
	 * c.is_cache 是否需要重新缓存,
	 * c.interpreter 解释器,
	 * c.max_length 字段长度
	 * ? funcid<String>
	 */
	
	//根据数据库功能名获取列信息 getColumnByFunctionDBName
	public static final String GetSysConfigure_getColumnByFunctionDBName_sql = "select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.by_name,c.sort_no,c.rwrule,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.max_length from sys_column c where c.sys_function_id=(select t.id from sys_function t where t.function_name=?)";
	/*
	 * c.id 唯一id,
	 * c.def_corp_id 公司id,
	 * c.createid 创建人,
	 * c.createdate 创建时间,
	 * c.modifyid 修改人,
	 * c.modifydate 更新时间,
	 * c.is_active 是否有效,
	 * c.show_name 字段显示名称,
	 * c.field_name 字段名称,
	 * c.by_name 关联表名称,
	 * c.sort_no 序号,
	 * c.rwrule 权限规则,
	 * c.voluation_type 值类型,
	 * c.show_type 显示类型,
	 * c.statistics_type 统计类型,
	 * c.cascade_type 级联类型,
	 * c.sys_function_id 系统功能id,
	 * c.foreign_table_id 外键id,
	 * c.sys_sequence_id 自定义编号id,
	 * c.sys_option_id 下拉列表项id,
	 * c.default_value 默认值,
	 * c.filter 列过滤,
	 * c.is_showremark 是否显示备注,
	 * c.remark 备注,
	 * c.is_search 是否是查询用字段,
	 * c.is_canorder 是否可作为排序字段,
	 * c.propertys 扩张属性,
	 * c.is_pk 关联表关键字段,
	 * c.is_dk 显示字段,
	 * c.is_ak 查询字段,
	 * c.is_nullable 是否允许为空,
	 * c.is_cache 是否需要重新缓存,
	 * c.interpreter 解释器,
	 * c.max_length 字段长度
	 * ? funcply<String>
	 */
	
	//根据功能ID和rwrule获取列信息 getColumnByFunctionID_rwrule
	public static final String GetSysConfigure_getColumnByFunctionID_rwrule_sql = "select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.by_name,c.sort_no,c.rwrule,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.max_length from sys_column c where c.sys_function_id=? and c.rwrule like ?";
	/*
	 * c.id 唯一id,
	 * c.def_corp_id 公司id,
	 * c.createid 创建人,
	 * c.createdate 创建时间,
	 * c.modifyid 修改人,
	 * c.modifydate 更新时间,
	 * c.is_active 是否有效,
	 * c.show_name 字段显示名称,
	 * c.field_name 字段名称,
	 * c.by_name 关联表名称,
	 * c.sort_no 序号,
	 * c.rwrule 权限规则,
	 * c.voluation_type 值类型,
	 * c.show_type 显示类型,
	 * c.statistics_type 统计类型,
	 * c.cascade_type 级联类型,
	 * c.sys_function_id 系统功能id,
	 * c.foreign_table_id 外键id,
	 * c.sys_sequence_id 自定义编号id,
	 * c.sys_option_id 下拉列表项id,
	 * c.default_value 默认值,
	 * c.filter 列过滤,
	 * c.is_showremark 是否显示备注,
	 * c.remark 备注,
	 * c.is_search 是否是查询用字段,
	 * c.is_canorder 是否可作为排序字段,
	 * c.propertys 扩张属性,
	 * c.is_pk 关联表关键字段,
	 * c.is_dk 显示字段,
	 * c.is_ak 查询字段,
	 * c.is_nullable 是否允许为空,
	 * c.is_cache 是否需要重新缓存,
	 * c.interpreter 解释器,
	 * c.max_length 字段长度
	 * ? funcid<String> rwrule<String>
	 */
	
	//获取用户功能数量 getUserFunctionCount
	public static final String GetSysConfigure_getUserFunctionCount_sql = "select count(1) from def_function_authority dma join sys_action da on dma.sys_action_ids regexp concat('(^|[:space:]+|[[:<:]])',da.id,'([[:>:]]|[:space:]+|$)') where dma.sys_function_id=? and (exists (select du.id from def_user du join def_role dr on du.def_role_ids regexp concat('(^|[:space:]+|[[:<:]])',dr.id,'([[:>:]]|[:space:]+|$)') where du.id=? and dma.def_role_ids regexp concat('(^|[:space:]+|[[:<:]])',dr.id,'([[:>:]]|[:space:]+|$)')) or dma.def_user_id=?) and da.code=?";
	/*
	 * ? function_id<String> du.id<String> du.id<String> actioncode<String>
	 */
	
	//根据ID获取下拉列表项信息 getOptionItmesById
	public static final String GetSysConfigure_getOptionItmesById_sql = "select oi.id,oi.code,oi.name from sys_option_item oi where oi.sys_option_id=? order by oi.sort_no asc";
	/*
	 * oi.id 唯一id,
	 * oi.code 代码,
	 * oi.name 名字
	 * ? optid<String>
	 */
	
	//搜索根据用户查询列 getUserSearchColumns
	public static final String GetSysConfigure_getUserSearchColumns_sql = "select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.max_length,c.by_name,c.sort_no,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.is_extend,c.platform_id,c.platform_type,c.data_from,ca.rwrule,ca.rwrule_terminal from def_function_authority dma join def_column_authority ca on ca.def_function_authority_id=dma.id join sys_column c on c.id=ca.sys_column_id where dma.sys_function_id=? and ca.is_active='Y' and (exists (select du.id from def_user du join def_role dr on du.def_role_ids regexp concat('(^|[:space:]+|[[:<:]])',dr.id,'([[:>:]]|[:space:]+|$)') where du.id=? and dma.def_role_ids regexp concat('(^|[:space:]+|[[:<:]])',dr.id,'([[:>:]]|[:space:]+|$)')) or dma.def_user_id=?) and c.is_search='Y' order by ca.sort_no asc";
	/*
	 * c.id 唯一id,
	 * c.def_corp_id 公司id,
	 * c.createid 创建人,
	 * c.createdate 创建时间,
	 * c.modifyid 修改人,
	 * c.modifydate 更新时间,
	 * c.is_active 是否有效,
	 * c.show_name 字段显示名称,
	 * c.field_name 字段代码名称,
	 * c.max_length 字段长度,
	 * c.by_name 关联表名称,
	 * c.sort_no 序号,
	 * c.voluation_type 字段类型,
	 * c.show_type 显示类型,
	 * c.statistics_type 统计类型,
	 * c.cascade_type 是否是级联字段,
	 * c.sys_function_id 系统功能id,
	 * c.foreign_table_id 外键id,
	 * c.sys_sequence_id 自定义编号id,
	 * c.sys_option_id 下拉列表项id,
	 * c.default_value 默认值,
	 * c.filter 列过滤,
	 * c.is_showremark 是否显示备注,
	 * c.remark 备注,
	 * c.is_search 是否是查询用字段,
	 * c.is_canorder 是否可作为排序字段,
	 * c.propertys 扩展属性｜列过滤使用如:单值，多值等,
	 * c.is_pk 关联表关键字段,
	 * c.is_dk 显示字段,
	 * c.is_ak 查询字段,
	 * c.is_nullable 是否允许为空,
	 * c.is_cache 是否需要重新缓存,
	 * c.interpreter 解释器,
	 * c.is_extend 是否是扩展字段,
	 * c.platform_id id对应平台（预留字段）,
	 * c.platform_type id对应平台类型（预留字段）,
	 * c.data_from 数据来源,
	 * ca.rwrule 权限(0:无权限 1:只读 2:编辑【必需】3:编辑 默认3),
	 * ca.rwrule_terminal 扩展权限 APP
	 * ? function_id<String> du.id<String> du.id<String>
	 */

}
