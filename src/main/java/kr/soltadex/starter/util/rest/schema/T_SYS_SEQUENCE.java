package kr.soltadex.starter.util.rest.schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 伪序列计数表 该表保存唯一性的ID采用的ID或者当前ID值
 */
@Data
public class T_SYS_SEQUENCE implements Serializable {
	/**
	 * Fixed serialization version for this sequence schema; changing it breaks deserialization of
	 * earlier instances. Counter fields are Integer, so start_value, increasing_value and
	 * current_value may be null and must be checked before arithmetic; e.g. start 1, increment 1
	 * yields 1, 2, 3, and Integer overflow wraps past 2147483647.
	 */
	private static final long serialVersionUID = -159964487558300716L;

	/*/
	* ID
	每条信息都需要有唯一性的ID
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
	* code
	编码，按照国际标准或者国内标准
	*/
	private String code;

	/*/
	* 描述
	对于本信息的详细描述
	*/
	private String description;

	/*/
	* 本次增加值
	本次连号的增幅，通常是1，也可以有其他。
	*/
	private Integer increasing_value;

	/*/
	* 周期表达式
	*/
	private String express;

	/*/
	* 起始值
	连号的起始值，一般是1，其他值也可以
	*/
	private Integer start_value;

	/*/
	* 当前值
	目前连号的值，取出来以后，程序自动加1，向表格更新
	*/
	private Integer current_value;

	/*/
	* 周期类型
	如果需要按照月份等周期重新计数号码，则与数据库中记录的latest_get_date比较，如果不一样，则将值重置。该字段含义由程序规定。
	*/
	private String cysle_typ;

	/*/
	* 最后获取日期
	含义由程序规定，目前定为最后获取的日期，这样每天都可以重新计数
	*/
	private String last_date;

	/*/
	* 前缀
	程序需要先连接前缀和当前值，再拼接other_connect_part，将组装好的字符串返回给调用者。
	*/
	private String prefix;

	/*/
	* 后缀
	如果有，则将此部分字符串连接到current_value后面，这部分对序号算法是透明的，其功能可以不在连号算法设置。
	*/
	private String suffix;
}
