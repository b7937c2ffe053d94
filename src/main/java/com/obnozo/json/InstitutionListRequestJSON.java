package com.obnozo.json;

import com.obnozo.ObnoZoMain;

import org.json.simple.JSONObject;

/**
 * Class to load the institution request parameters to JSON
 * @see com.obnozo.json.KeysIntf
 *
 */
public class InstitutionListRequestJSON implements KeysIntf{

	/**
	 * The request holds only the session key set by a successful login.
	 */
	public JSONObject buildInstitutionListReqJSON() {
		JSONObject listReqJSON = new JSONObject();
		listReqJSON.put(KEY_SESSION_KEY, ObnoZoMain.sessionKey);
		return listReqJSON;
	}

}
