/*
 * Feeds the response parsers three kinds of body (a success body, an error body with errorMessages
 * and an HTML page) and checks the request builders' JSON keys. The parsers are expected not to
 * throw on text that is not JSON but to return an object with status 0 and null lists.
 * ObnoZoMain.sessionKey is shared static state: requestBuilders sets it, and both the institution
 * list and the file upload builders must copy it.
 */
package com.obnozo.json;

import static org.junit.Assert.*;

import com.obnozo.ObnoZoMain;
import com.obnozo.data.ErrorData;
import com.obnozo.data.FileUploadResponseData;
import com.obnozo.data.InstitutionListResponseData;
import com.obnozo.data.LoginRequestData;
import com.obnozo.data.LoginResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.Test;

/**
 * The request builders and response parsers of the web service: success bodies, error bodies with
 * errorMessages, and text that is not JSON.
 */
public class JsonTest {

	/**
	 * The second entry has its code as the string "7" rather than a number, so the parsers must
	 * take both forms and still keep the entries in order.
	 */
	private static final String ERROR_BODY = "{\"status\":-1,\"data\":null,\"errorMessages\":[{\"code\":401,\"message\":\"Denied\"},{\"code\":\"7\",\"message\":\"Again\"}]}";
	/**
	 * An HTML body, as a gateway might send, to check that parsing text that is not JSON leaves
	 * the defaults in place.
	 */
	private static final String NOT_JSON = "<html>Bad Gateway</html>";

	/**
	 * Reduces error entries to their message texts so a whole list can be compared with one
	 * assertEquals.
	 */
	private static List<String> messages(List<ErrorData> errors) {
		List<String> messages = new ArrayList<>();
		for (ErrorData error : errors) {
			messages.add(error.getMessage());
		}
		return messages;
	}

	@Test
	public void loginResponse() {
		LoginResponseParser parser = new LoginResponseParser();
		LoginResponseData data = parser.parseResponse("{\"status\":1,\"data\":{\"session_key\":\"k1\",\"user_name\":\"demo\"},\"errorMessages\":[]}");
		assertEquals(1, data.getStatus());
		assertEquals("k1", data.getSessionKey());
		assertTrue(data.getErrorDatas().isEmpty());
		data = parser.parseResponse(ERROR_BODY);
		assertEquals(-1, data.getStatus());
		assertNull(data.getSessionKey());
		assertEquals(Arrays.asList("Denied", "Again"), messages(data.getErrorDatas()));
		// The status stays at its default 0 and the error list stays null, instead of an exception
		// being thrown.
		data = parser.parseResponse(NOT_JSON);
		assertEquals(0, data.getStatus());
		assertNull(data.getErrorDatas());
	}

	@Test
	public void institutionListResponseKeepsTheServiceOrder() {
		InstitutionListResponseParser parser = new InstitutionListResponseParser();
		// Ids 9, 2 and "5" are out of order, and one is a string, to show that the map keeps the
		// service order rather than sorting, and that "5" becomes the Integer key 5.
		InstitutionListResponseData data = parser.parseResponse("{\"status\":1,\"data\":{\"institution_names\":"
				+ "[{\"id\":9,\"name\":\"Zeta\"},{\"id\":2,\"name\":\"Alpha\"},{\"id\":\"5\",\"name\":\"Mid\"}]},\"errorMessages\":[]}");
		assertEquals(Arrays.asList(9, 2, 5), new ArrayList<>(data.getInstitutions().keySet()));
		assertEquals(Arrays.asList("Zeta", "Alpha", "Mid"), new ArrayList<>(data.getInstitutions().values()));
		// Both a body with data null and a body that is not JSON leave the map null.
		assertNull(parser.parseResponse(ERROR_BODY).getInstitutions());
		assertNull(parser.parseResponse(NOT_JSON).getInstitutions());
	}

	@Test
	public void fileUploadResponse() {
		FileUploadResponseParser parser = new FileUploadResponseParser();
		FileUploadResponseData data = parser.parseResponse("{\"status\":1,\"data\":{\"url\":\"u\",\"message\":\"m\"},\"errorMessages\":[]}");
		assertEquals(1, data.getStatus());
		assertTrue(data.getErrors().isEmpty());
		data = parser.parseResponse(ERROR_BODY);
		assertEquals(-1, data.getStatus());
		assertEquals(Arrays.asList("Denied", "Again"), messages(data.getErrors()));
		data = parser.parseResponse(NOT_JSON);
		assertEquals(0, data.getStatus());
		assertNull(data.getErrors());
	}

	@Test
	public void requestBuilders() {
		LoginRequestData login = new LoginRequestData();
		login.setUserName("demo");
		login.setPassword("secret");
		JSONObject json = new LoginRequestJSON().buildLoginRequestData(login);
		assertEquals("demo", json.get("user_name"));
		assertEquals("secret", json.get("password"));

		// The builders read this static field, so it must be set before either of them is called.
		ObnoZoMain.sessionKey = "key-42";
		assertEquals("key-42", new InstitutionListRequestJSON().buildInstitutionListReqJSON().get("session_key"));

		// The byte 250 is negative as a Java byte; comparing after Base64 decoding shows that
		// every byte survives unchanged.
		byte[] file = { 0, 1, 2, (byte) 250, 'D', 'I', 'C', 'M' };
		json = new FileUploadRequestJSON().buildFileUploadJSON(file, 3);
		assertEquals("key-42", json.get("session_key"));
		assertArrayEquals(file, Base64.getDecoder().decode((String) json.get("file")));
		// Comparing with the int 3 boxes it to Integer, so the builder must store an Integer, not
		// a Long or a String.
		assertEquals(3, json.get("institution_id"));
	}
}
