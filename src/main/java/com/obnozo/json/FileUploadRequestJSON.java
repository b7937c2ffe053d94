package com.obnozo.json;

import com.obnozo.ObnoZoMain;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONObject;

/**
 * Class for build the file upload request parameters to JSON
 *
 */
public class FileUploadRequestJSON implements KeysIntf {
	
	private static final String KEY_FILE = "file";
	private static final String KEY_INSTITUTION_ID = "institution_id";

	@SuppressWarnings("unchecked")
	public JSONObject buildFileUploadJSON(byte[] fileInBytes, int institutionId){
		JSONObject fileUploadJSON = new JSONObject();
		// Sends whatever ObnoZoMain.sessionKey holds, so login must have set it first.
		fileUploadJSON.put(KEY_SESSION_KEY, ObnoZoMain.sessionKey);
		fileUploadJSON.put(KEY_FILE, Base64.encodeBase64String(fileInBytes));
		fileUploadJSON.put(KEY_INSTITUTION_ID, institutionId);
		return fileUploadJSON;
	}

}
