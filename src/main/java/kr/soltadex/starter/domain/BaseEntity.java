/*
 * Serializable base bean holding the shared record columns: id, def_corp_id, creator and modifier
 * ids with their dates, and is_active. Lombok @Data also generates toString, equals and hashCode,
 * while the explicit getters and setters here stand in place of the ones Lombok would generate.
 */
package kr.soltadex.starter.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode()
@JSONType
public class BaseEntity
		implements
		Serializable
{
	@JSONField
	long id;
	@JSONField
	long def_corp_id;
	@JSONField
	long createid;
	/**
	 * Dates are held as mutable java.util.Date references, passed in and out without copying by
	 * these accessors.
	 */
	@JSONField
	Date createdate;
	@JSONField
	long modifyid;
	@JSONField
	Date modifydate;
	@JSONField
	String is_active;

	public long getId() {
		return id;
	}

	public long getDef_corp_id() {
		return def_corp_id;
	}

	public long getCreateid() {
		return createid;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public long getModifyid() {
		return modifyid;
	}

	public Date getModifydate() {
		return modifydate;
	}

	public String getIs_active() {
		return is_active;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setDef_corp_id(long def_corp_id) {
		this.def_corp_id = def_corp_id;
	}

	public void setCreateid(long createid) {
		this.createid = createid;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public void setModifyid(long modifyid) {
		this.modifyid = modifyid;
	}

	public void setModifydate(Date modifydate) {
		this.modifydate = modifydate;
	}

	public void setIs_active(String is_active) {
		this.is_active = is_active;
	}
}
