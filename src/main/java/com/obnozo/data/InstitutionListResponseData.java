package com.obnozo.data;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Parsed institution list response: institution names by id, in the order the service sent them.
 */
public class InstitutionListResponseData {

	private int status;
	private LinkedHashMap<Integer, String> institutions;
	private List<ErrorData> errors;

	public void setStatus(int status) {
		this.status = status;
	}
	public LinkedHashMap<Integer, String> getInstitutions() {
		return institutions;
	}
	public void setInstitutions(LinkedHashMap<Integer, String> institutions) {
		this.institutions = institutions;
	}
	public void setErrors(List<ErrorData> errors) {
		this.errors = errors;
	}
}
