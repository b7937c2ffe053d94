/*
 * Turns the institution-list reply into InstitutionListResponseData: parseResponse reads the
 * status, passes the data object to parseData for the institution map, then collects errors with
 * the inherited parseErrors. A null, empty or unparsable reply returns the object unfilled.
 */
package com.obnozo.json;

import com.obnozo.data.ErrorData;
import com.obnozo.data.InstitutionListResponseData;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class InstitutionListResponseParser extends AbstractJSONParser {

	private static final String KEY_INSTITUTION_NAMES = "institution_names";
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";

	public InstitutionListResponseData parseResponse(String response) {
		InstitutionListResponseData data = new InstitutionListResponseData();
		if(response != null && response.length() > 0){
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

			}catch(ParseException e) {}
		}
		return data;
	}

	public void parseData(Object dataObj, Object dataTransferObject) {
		InstitutionListResponseData data = (InstitutionListResponseData)dataTransferObject;
		if(dataObj != null){
			JSONObject dataJSONObject = (JSONObject)dataObj;
			Object instNamesArray = dataJSONObject.get(KEY_INSTITUTION_NAMES);
			if(instNamesArray != null){
				JSONArray instListArray = (JSONArray)instNamesArray;
				if(instListArray != null){
					int size = instListArray.size();
					// A LinkedHashMap keeps the server's order, so
					// [{"id":3,"name":"A"},{"id":7,"name":"B"}] becomes {3=A, 7=B}; a repeated id
					// overwrites the earlier name but keeps its first position.
					LinkedHashMap<Integer, String> instList = new LinkedHashMap<Integer, String>();
					for(int index=0; index < size; index++){
						JSONObject subObject = (JSONObject)instListArray.get(index);
						// Each entry needs both id and name; the id's text, such as 3 from a JSON
						// number, is parsed as an int.
						instList.put(Integer.parseInt(subObject.get(KEY_ID).toString()), subObject.get(KEY_NAME).toString());
					}
					data.setInstitutions(instList);
				}
			}
		}
	}

}
