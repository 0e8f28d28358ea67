/*
 * Serializable record whose identity is f_id alone, because equals and hashCode ignore every other
 * field. For example, two instances with f_id "7" but different u_id count as equal, and a HashSet
 * keeps only the first one added. The other six Strings and user are plain accessors.
 */
package com.lanvetix.note.model;

import java.io.Serializable;

public class PraiseModel implements Serializable {

	private static final long serialVersionUID = 5824877074115953577L;
	private String f_id;
	private String u_id;
	private String fp_id;
	private String fp_created;
	private String fp_updated;
	private String fp_deleted;
	private String fp_status;
	/**
	 * Serializing a PraiseModel whose user is not null succeeds only if UserModel is itself
	 * Serializable; otherwise writeObject throws NotSerializableException.
	 */
	private UserModel user;

	public PraiseModel() {
		super();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// A null f_id makes the object equal only to itself, even when compared with another
		// instance whose f_id is also null. hashCode then returns 0, which keeps the equals and
		// hashCode contract.
		if (!(o instanceof PraiseModel) || this.getF_id() == null) {
			return false;
		}
		PraiseModel pm = (PraiseModel) o;
		return this.getF_id().equals(pm.getF_id());
	}

	@Override
	public int hashCode() {
		return f_id == null ? 0 : f_id.hashCode();
	}

	public String getF_id() {
		return f_id;
	}

	public void setF_id(String f_id) {
		this.f_id = f_id;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getFp_id() {
		return fp_id;
	}

	public void setFp_id(String fp_id) {
		this.fp_id = fp_id;
	}

	public String getFp_created() {
		return fp_created;
	}

	public void setFp_created(String fp_created) {
		this.fp_created = fp_created;
	}

	public String getFp_updated() {
		return fp_updated;
	}

	public void setFp_updated(String fp_updated) {
		this.fp_updated = fp_updated;
	}

	public String getFp_deleted() {
		return fp_deleted;
	}

	public void setFp_deleted(String fp_deleted) {
		this.fp_deleted = fp_deleted;
	}

	public String getFp_status() {
		return fp_status;
	}

	public void setFp_status(String fp_status) {
		this.fp_status = fp_status;
	}

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

}
