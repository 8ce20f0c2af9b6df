package kr.soltadex.starter.util.rest.schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 系统选项-项 T_SYS_OPTION_ITEM数据表在JAVA中的Schema对象
 */
@Data
public class T_SYS_OPTION_ITEM implements Serializable {
	private static final long serialVersionUID = 136513513002793003L;

	/*/
	* ID
	每条记录的唯一ID，使用数值型，最后要用函数求出最大值。
	*/
	private long id;

	/*/
	* 默认公司id
	使用这条记录的缺省公司ID
	*/
	private long def_corp_id;

	/*/
	* 创建人
	创建这条记录的人的ID
	*/
	private long createid;

	/*/
	* 创建日期
	创建这条记录的日期
	*/
	private String createdate;

	/*/
	* 修改人
	最后一次修改这条记录的人的ID
	*/
	private long modifyid;

	/*/
	* 修改日期
	最后一次修改这条记录的日期
	*/
	private String modifydate;

	/*/
	* 删除标志
	已经废弃的数据，删除的时候这个项目会由0变成1。缺省为0。应用时总是要考虑这个条件，但是前端照例不需要填写。
	*/
	private String is_active;

	/*/
	* 系统选项id
	关联的T_SYS_OPTION中的记录ID
	*/
	private long sys_option_id;

	/*/
	* 选项code
	被程序识别的code，被界面上显示时，一般需要转为name或者label
	*/
	private String code;

	/*/
	* 选项名称
	用户看到的正式的名称，一般用于界面上显示，可能会在界面上显示code，但是要使用name/label所以，要把code和name/lable都保存在这里。程序规则：如果要显示code，那么要先读出对应的name或者label再显示。如果要根据选项找到程序中的对应的例外处理，使用code值确定。
	*/
	private String name;

	/*/
	* 排序NO
	显示的时候，使用他排序。一般按照从小到大排序
	*/
	private Integer sort_no;
}
