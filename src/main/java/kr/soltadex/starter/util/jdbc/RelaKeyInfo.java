/*
 * Replaces foreign-key ids in query-result rows with the matching id and display name read from
 * the related tables. getForeignKey takes a paged result holding list, data_count and page_count,
 * runs getRelakeyobj on every row, and builds a new object with the same counts. getRelakeyobj
 * checks a fixed series of keys. For each key that is present and non-empty, it looks each id up
 * through getIdInfo, which runs one parameterized SELECT per id on the JdbcClient passed in. It
 * then stores a JSONArray of the results in place of the raw value. is_erp separately reads one
 * configuration value for a public id.
 */
package kr.soltadex.starter.util.jdbc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kr.soltadex.common.util.StringUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 关联关系信息
 *
 */
public class RelaKeyInfo {
	private final static Logger log = LogManager.getLogger(RelaKeyInfo.class);


	/**
	 * Rows are converted in order and appended, so the new list has the same length and order as
	 * "list". data_count and page_count are copied with getInteger and come out null when absent.
	 */
	public static JSONObject getForeignKey(JSONObject object,JdbcClient client) {
		JSONArray array = object.getJSONArray("list");
		JSONArray array_ = new JSONArray();
		if (array.size() > 0) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject obj = array.getJSONObject(i);
				array_.add(getRelakeyobj(obj,client));
			}
		}
		JSONObject new_obj = new JSONObject();
		new_obj.put("data_count", object.getInteger("data_count"));
		new_obj.put("page_count", object.getInteger("page_count"));
		new_obj.put("list", array_);
		return new_obj;
	}


	/**
	 * Changes obj in place and returns the same instance, checking keys in the fixed order below.
	 * Each handled key ends up as a JSONArray of objects carrying the aliased value and
	 * description columns, or an empty object where no row matched. Each id costs one database
	 * round trip, so a field with n ids runs n queries.
	 */
	public static JSONObject getRelakeyobj(JSONObject obj,JdbcClient jdbcClient) {

		// ==预处理 def_corp_id 解析关联商户详情====
		if (obj.containsKey("def_corp_id")) {
			String def_corp_id = obj.getString("def_corp_id");
			if (StringUtils.isNotNull(def_corp_id)) {
				// Multi-id fields go through StringUtils.getNewString and are then split on the
				// two-character separator »«. If that gives "3»«7", two lookups run and the array
				// holds two entries. A value made only of separators splits to zero elements, and
				// the key then keeps its raw value.
				def_corp_id = StringUtils.getNewString(def_corp_id);
				String[] corp_id = def_corp_id.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						// def_corp_id and def_corp_ids both resolve against def_corp, using
						// corp_name as the description.
						_array.add(getIdInfo(corp_id[j], "def_corp", " id value,corp_name description ", "id",jdbcClient));
					}
					obj.put("def_corp_id",  _array);
				}
			}
		}

		if (obj.containsKey("def_corp_ids")) {
			String def_corp_id = obj.getString("def_corp_ids");
			if (StringUtils.isNotNull(def_corp_id)) {
				def_corp_id = StringUtils.getNewString(def_corp_id);
				String[] corp_id = def_corp_id.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						_array.add(getIdInfo(corp_id[j], "def_corp", " id value,corp_name description ", "id",jdbcClient));
					}
					obj.put("def_corp_ids",  _array);
				}
			}
		}

		// applicablestore and def_store_ids both resolve against def_store with store_name.
		if (obj.containsKey("applicablestore")) {
			String applicablestore = obj.getString("applicablestore");
			if (StringUtils.isNotNull(applicablestore)) {
				applicablestore = StringUtils.getNewString(applicablestore);
				String[] corp_id = applicablestore.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						_array.add(getIdInfo(corp_id[j], "def_store", " id value,store_name description ", "id",jdbcClient));
					}
					obj.put("applicablestore",  _array);
				}
			}
		}

		// ===> 解析 优惠券
		if (obj.containsKey("def_coupon_id")) {
			String def_coupon_id = obj.getString("def_coupon_id");
			if (StringUtils.isNotNull(def_coupon_id)) {
				def_coupon_id = StringUtils.getNewString(def_coupon_id);
				String[] corp_id = def_coupon_id.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						// Coupons take their description from the name column of def_coupon.
						_array.add(getIdInfo(corp_id[j], "def_coupon", " id value,name description ", "id",jdbcClient));
					}
					obj.put("def_coupon_id", _array);
				}
			}
		}
		// <=== 解析 优惠券

		if (obj.containsKey("def_role_ids")) {
			String def_corp_id = obj.getString("def_role_ids");
			if (StringUtils.isNotNull(def_corp_id)) {
				def_corp_id = StringUtils.getNewString(def_corp_id);
				String[] corp_id = def_corp_id.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						// Roles take their description from def_role.name.
						_array.add(getIdInfo(corp_id[j], "def_role", " id value,name description ", "id",jdbcClient));
					}
					obj.put("def_role_ids",  _array);
				}
			}
		}
		if (obj.containsKey("def_store_ids")) {
			String def_corp_id = obj.getString("def_store_ids");
			if (StringUtils.isNotNull(def_corp_id)) {
				def_corp_id = StringUtils.getNewString(def_corp_id);
				String[] corp_id = def_corp_id.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						_array.add(getIdInfo(corp_id[j], "def_store", " id value,store_name description ", "id",jdbcClient));
					}
					obj.put("def_store_ids", _array);
				}
			}
		}

		if (obj.containsKey("def_brand_ids")) {
			String def_brand_ids = obj.getString("def_brand_ids");
			if (StringUtils.isNotNull(def_brand_ids)) {
				def_brand_ids = StringUtils.getNewString(def_brand_ids);
				String[] corp_id = def_brand_ids.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						_array.add(getIdInfo(corp_id[j], "def_brand", " id value,brand_name description ", "id",jdbcClient));
					}
					obj.put("def_brand_ids",  _array);
				}
			}
		}

		// The single-id form uses the whole string as one id, with no getNewString or split. It is
		// still wrapped in a one-element array, so readers see the same shape as def_brand_ids.
		if (obj.containsKey("def_brand_id")) {
			String def_brand_id = obj.getString("def_brand_id");
			if (StringUtils.isNotNull(def_brand_id)) {
				JSONArray _array = new JSONArray();
				_array.add(getIdInfo(def_brand_id, "def_brand", " id value,brand_name description ", "id",jdbcClient));
				obj.put("def_brand_id", _array);
			}
		}

		// ===> 处理新增或者修改
		if (obj.containsKey("createid")) {
			String createid = obj.getString("createid");
			if (StringUtils.isNotNull(createid)) {
				JSONArray _array = new JSONArray();
				// createid and modifyid both resolve against def_user with user_name.
				_array.add(getIdInfo(createid, "def_user", " id value,user_name description ", "id",jdbcClient));
				obj.put("createid", _array);
			}
		}
		if (obj.containsKey("modifyid")) {
			String modifyid = obj.getString("modifyid");
			if (StringUtils.isNotNull(modifyid)) {
				JSONArray _array = new JSONArray();
				_array.add(getIdInfo(modifyid, "def_user", " id value,user_name description ", "id",jdbcClient));
				obj.put("modifyid", _array);
			}
		}
		// <=== 处理新增或者修改

		if (obj.containsKey("def_wx_article_id")) {
			String def_wx_article_id = obj.getString("def_wx_article_id");
			if (StringUtils.isNotNull(def_wx_article_id)) {
				JSONArray _array = new JSONArray();
				// A single article id, looked up whole and wrapped in a one-element array.
				_array.add(getIdInfo(def_wx_article_id, "def_wx_article", " id value,name description ", "id",jdbcClient));
				obj.put("def_wx_article_id", _array);
			}
		}

		if (obj.containsKey("def_sign_rule_id")) {
			String def_sign_rule_id = obj.getString("def_sign_rule_id");
			log.debug("-------->def_sign_rule_id" + def_sign_rule_id);
			if (StringUtils.isNotNull(def_sign_rule_id)) {
				JSONArray _array = new JSONArray();
				// The description here is the sign_type code. Below it is turned into a display
				// label: EVERYDAY becomes 每天 (every day) and EVERYWEEK becomes 每周 (every week).
				// The comparison trims first, so " EVERYDAY " also matches, and any other code is
				// left as it was.
				JSONObject _jo = getIdInfo(def_sign_rule_id, "def_sign_rule", " id value,sign_type description ", "id",jdbcClient);
				log.debug("--------jo66666:" + _jo);
				if (_jo != null) {
					if (_jo.containsKey("description")) {
						if ("EVERYDAY".equals(_jo.getString("description").trim())) {
							_jo.put("description", "每天");
						} else if ("EVERYWEEK".equals(_jo.getString("description").trim())) {
							_jo.put("description", "每周");
						}
					}
				}
				log.debug("----->_jo:" + _jo);
				_array.add(_jo);
				obj.put("def_sign_rule_id", _array);
			}
		}

		if (obj.containsKey("def_customarea_id")) {
			String def_customarea_id = obj.getString("def_customarea_id");
			if (StringUtils.isNotNull(def_customarea_id)) {
				def_customarea_id = StringUtils.getNewString(def_customarea_id);
				String[] corp_id = def_customarea_id.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						// This first customarea block resolves against def_custom_area with
						// custom_name.
						_array.add(getIdInfo(corp_id[j], "def_custom_area", " id value,custom_name description ", "id",jdbcClient));
					}
					obj.put("def_customarea_id",  _array);
				}
			}
		}

		if (obj.containsKey("def_province_id")) {
			String def_province_id = obj.getString("def_province_id");
			if (StringUtils.isNotNull(def_province_id)) {
				def_province_id = StringUtils.getNewString(def_province_id);
				String[] corp_id = def_province_id.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						// Province, city and area ids all take their description from a shortname
						// column in their own table.
						_array.add(getIdInfo(corp_id[j], "def_province", " id value,shortname description ", "id",jdbcClient));
					}
					obj.put("def_province_id", _array);
				}
			}
		}

		if (obj.containsKey("def_city_id")) {
			String def_city_id = obj.getString("def_city_id");
			if (StringUtils.isNotNull(def_city_id)) {
				def_city_id = StringUtils.getNewString(def_city_id);
				String[] corp_id = def_city_id.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						_array.add(getIdInfo(corp_id[j], "def_city", " id value,shortname description ", "id",jdbcClient));
					}
					obj.put("def_city_id",  _array);
				}
			}
		}

		if (obj.containsKey("def_area_id")) {
			String def_area_id = obj.getString("def_area_id");
			if (StringUtils.isNotNull(def_area_id)) {
				def_area_id = StringUtils.getNewString(def_area_id);
				String[] corp_id = def_area_id.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						_array.add(getIdInfo(corp_id[j], "def_area", " id value,shortname description ", "id",jdbcClient));
					}
					obj.put("def_area_id",  _array);
				}
			}
		}

		if (obj.containsKey("def_dealers_id")) {
			String def_dealers_id = obj.getString("def_dealers_id");
			if (StringUtils.isNotNull(def_dealers_id)) {
				def_dealers_id = StringUtils.getNewString(def_dealers_id);
				String[] corp_id = def_dealers_id.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						// Dealer ids resolve against def_dealer with dealers_name.
						_array.add(getIdInfo(corp_id[j], "def_dealer", " id value,dealers_name description ", "id",jdbcClient));
					}
					obj.put("def_dealers_id", _array);
				}
			}
		}

		if (obj.containsKey("def_storegroup_ids")) {
			String def_storegroup_ids = obj.getString("def_storegroup_ids");
			if (StringUtils.isNotNull(def_storegroup_ids)) {
				def_storegroup_ids = StringUtils.getNewString(def_storegroup_ids);
				String[] corp_id = def_storegroup_ids.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						// Store groups resolve against def_store_group with group_name.
						_array.add(getIdInfo(corp_id[j], "def_store_group", " id value,group_name description ", "id",jdbcClient));
					}
					obj.put("def_storegroup_ids",  _array);
				}
			}
		}

		if (obj.containsKey("def_close_user_id")) {
			String def_close_user_id = obj.getString("def_close_user_id");
			if (StringUtils.isNotNull(def_close_user_id)) {
				def_close_user_id = StringUtils.getNewString(def_close_user_id);
				String[] corp_id = def_close_user_id.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						// def_close_user_id, def_user_id and def_open_user_id all resolve against
						// def_user with user_name.
						_array.add(getIdInfo(corp_id[j], "def_user", " id value,user_name description ", "id",jdbcClient));
					}
					obj.put("def_close_user_id", _array);
				}
			}
		}

		if (obj.containsKey("def_user_id")) {
			String def_close_user_id = obj.getString("def_user_id");
			if (StringUtils.isNotNull(def_close_user_id)) {
				def_close_user_id = StringUtils.getNewString(def_close_user_id);
				String[] corp_id = def_close_user_id.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						_array.add(getIdInfo(corp_id[j], "def_user", " id value,user_name description ", "id",jdbcClient));
					}
					obj.put("def_user_id", _array);
				}
			}
		}

		if (obj.containsKey("def_open_user_id")) {
			String def_open_user_id = obj.getString("def_open_user_id");
			if (StringUtils.isNotNull(def_open_user_id)) {
				def_open_user_id = StringUtils.getNewString(def_open_user_id);
				String[] corp_id = def_open_user_id.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						_array.add(getIdInfo(corp_id[j], "def_user", " id value,user_name description ", "id",jdbcClient));
					}
					obj.put("def_open_user_id", _array);
				}
			}
		}

		// Second def_customarea_id block: it only runs on raw ids, never on the array that the
		// earlier block has already resolved.
		if (obj.containsKey("def_customarea_id") && !(obj.get("def_customarea_id") instanceof JSONArray)) {
			String def_open_user_id = obj.getString("def_customarea_id");
			if (StringUtils.isNotNull(def_open_user_id)) {
				def_open_user_id = StringUtils.getNewString(def_open_user_id);
				String[] corp_id = def_open_user_id.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						// This block reads def_area.name, unlike the earlier def_customarea_id
						// block, which reads def_custom_area.
						_array.add(getIdInfo(corp_id[j], "def_area", " id value,name description ", "id",jdbcClient));
					}
					obj.put("def_customarea_id", _array);
				}
			}
		}
		
		if (obj.containsKey("def_user_ids")) {
			
			String def_user_ids = obj.getString("def_user_ids");
			if (StringUtils.isNotNull(def_user_ids)) {
				// This format skips getNewString. Every « is removed and the rest is split on ».
				// For example "«1»«2»" becomes "1»2»" and then ["1","2"], because Java's split
				// drops trailing empty strings.
				def_user_ids = def_user_ids.replace("«", "");
				String[] corp_id = def_user_ids.split("»");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						_array.add(getIdInfo(corp_id[j], "def_user", " id value,user_name description ", "id",jdbcClient));
					}
					obj.put("def_user_ids", _array);
				}
			}
		}
			

		if (obj.containsKey("def_vip_type_ids")) {
			
			String def_user_ids = obj.getString("def_vip_type_ids");
			if (StringUtils.isNotNull(def_user_ids)) {
				def_user_ids = def_user_ids.replace("«", "");
				// Same «/» handling as def_user_ids, resolved against def_vip_type with
				// vip_type_name.
				String[] corp_id = def_user_ids.split("»");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						_array.add(getIdInfo(corp_id[j], "def_vip_type", " id value,vip_type_name description ", "id",jdbcClient));
					}
					obj.put("def_vip_type_ids", _array);
				}
			}
		}
		

		if (obj.containsKey("def_wx_public_id")) {
			String def_open_user_id = obj.getString("def_wx_public_id");
			if (StringUtils.isNotNull(def_open_user_id)) {
				def_open_user_id = StringUtils.getNewString(def_open_user_id);
				String[] corp_id = def_open_user_id.split("»«");
				if (corp_id.length > 0) {
					JSONArray _array = new JSONArray();
					for (int j = 0; j < corp_id.length; j++) {
						// Public-account ids resolve against def_wx_public with nick_name.
						_array.add(getIdInfo(corp_id[j], "def_wx_public", " id value,nick_name description ", "id",jdbcClient));
					}
					obj.put("def_wx_public_id", _array);
				}
			}
		}

		// The same instance that was passed in, now with every handled key replaced.
		return obj;
	}


	/**
	 * 动态获取信息
	 */
	public static JSONObject getIdInfo(String id, String table, String par, String by,JdbcClient Client) {
		// The column list, table and key column are joined into the SQL text, and only the id is
		// bound as a parameter. Every caller in this class passes fixed literals for the first
		// three. For example ("5", "def_brand", " id value,brand_name description ", "id") gives
		// "SELECT  id value,brand_name description  FROM def_brand where id=?" with 5 bound.
		String sql = "SELECT " + par + " FROM " + table + " where " + by + "=?";
		JSONObject obj = Client.getJSONObject(sql, new Object[]{id});
		if(null  == obj) {
			// An empty object stands in for a missing row, so the arrays built by getRelakeyobj
			// never hold a null entry.
			return new JSONObject();
		}
		return obj;
	}


	public static String is_erp(String app_id,JdbcClient Client) {
		// Joins rel_corp_cfg to def_corp_cfg on the config id. It keeps the IS_ERP entry for the
		// given public id, and only where both rows are active ('Y').
		String sql = "SELECT a.param_value  FROM rel_corp_cfg a,def_corp_cfg b where a.DEF_CORP_CFG_ID=b.id  and b.PARAM_VALUES='IS_ERP' and a.DEF_PUBLIC_ID=?  and a.IS_ACTIVE='Y' and b.IS_ACTIVE='Y'";
		JSONArray obj = Client.getJSONArray(sql, new Object[]{app_id});
		if(obj.size()>0) {
			log.info(obj);
			// Only the first row's param_value is used; any further rows are ignored.
			return obj.getJSONObject(0).getString("param_value");
		}
		// An empty string means no active IS_ERP setting exists for this public id.
		return "";
	}
}
