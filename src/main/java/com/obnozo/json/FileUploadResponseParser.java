/*
 * Turns the server's JSON reply to a file upload into FileUploadResponseData: parseResponse reads
 * the status, hands the data object to parseData for the url and message, and collects the error
 * list through the inherited parseErrors.
 */
package com.obnozo.json;

import com.obnozo.data.ErrorData;
import com.obnozo.data.FileUploadResponseData;

import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class FileUploadResponseParser extends AbstractJSONParser {
	
	private static final String KEY_URL = "url";
	private static final String KEY_MESSAGE = "message";

	public FileUploadResponseData parseResponse(String response){
		FileUploadResponseData data = new FileUploadResponseData();
		// A null or empty reply, or one the JSON parser rejects, yields the fresh object with
		// nothing set, because the ParseException is dropped silently.
		if(response != null && response.length()>0){
			JSONParser jsonParser = new JSONParser();
			try {
				JSONObject jsonObject = (JSONObject)jsonParser.parse(response);
				Object statusObject = jsonObject.get(KeysIntf.KEY_STATUS);
				if(statusObject != null)
					data.setStatus(Integer.parseInt(statusObject.toString()));
				
				Object dataObject = jsonObject.get(KeysIntf.KEY_DATA);
				parseData(dataObject, data);
				
				Object errorObject = jsonObject.get(KeysIntf.KEY_ERROR_MESSAGES);
				List<ErrorData> errorDatas = parseErrors(errorObject);
				data.setErrors(errorDatas);
				
			} catch (ParseException e) {
			}
		}
		return data;
	}

	@Override
	public void parseData(Object dataObj, Object dataTransferObject) {
		FileUploadResponseData data = (FileUploadResponseData)dataTransferObject;
		// Either key may be missing; each setter runs only for a key that is present.
		if(dataObj != null){
			JSONObject dataJSONObject = (JSONObject)dataObj;
			Object urlObject = dataJSONObject.get(KEY_URL);
			if(urlObject != null)
				data.setUrl(urlObject.toString());
			Object messageObject = dataJSONObject.get(KEY_MESSAGE);
			if(messageObject != null)
				data.setMessage(messageObject.toString());
		}
	}

}
