/*
 * Equality and hash use only id, so items with the same id but different values count as
 * duplicates in hash-based collections.
 */
package com.chinaums.mpos.model;

/**
 * 签购单备注项（如IC卡字段），按id判等。
 */
public class SignRemarkInfo {
	public String id;
	public String value;

	@Override
	public boolean equals(Object o) {
		return o instanceof SignRemarkInfo && id != null && id.equals(((SignRemarkInfo) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
