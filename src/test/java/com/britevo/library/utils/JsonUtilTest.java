/*
 * Plain JUnit tests for the JSON helpers. Serialization keeps declared field order and leaves &
 * and < unescaped, and non-static inner classes read back. Unparsable input gives null, and the
 * validator accepts only a complete object or array.
 */
package com.britevo.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JsonUtilTest {

	static class Request {
		/**
		 * Values set in field initializers appear in the output without being assigned.
		 */
		private String signature = "s";
		private int limit = 20;
		private Biz biz;

		/**
		 * A non-static inner class, so building one needs an outer instance, and reading one back
		 * is part of what is tested.
		 */
		class Biz {
			private String phone;
			private String url;
		}
	}

	static class Response {
		private String code;
		private Body body;

		public class Body {
			private long id;
		}
	}

	@Test
	public void toJsonWritesFieldsInOrderWithoutEscapingAndInnerClassesReadBack() {
		Request request = new Request();
		request.biz = request.new Biz();
		request.biz.phone = "13800138000";
		request.biz.url = "a=1&b=<2>";
		// & and < appear as literal characters in the expected text, so no HTML-safe escaping is
		// applied.
		assertEquals("{\"signature\":\"s\",\"limit\":20,\"biz\":{\"phone\":\"13800138000\",\"url\":\"a=1&b=<2>\"}}", JsonUtil.toJson(request));

		Response response = JsonUtil.fromJson("{\"code\":\"0000\",\"body\":{\"id\":7}}", Response.class);
		assertEquals("0000", response.code);
		assertEquals(7L, response.body.id);
	}

	@Test
	public void fromJsonGivesNullForTextThatIsNotJson() {
		// Network error text, a truncated object and null each give null instead of throwing.
		assertNull(JsonUtil.fromJson("网络请求异常:timeout", Response.class));
		assertNull(JsonUtil.fromJson("{\"code\":", Response.class));
		assertNull(JsonUtil.fromJson(null, Response.class));
	}

	@Test
	public void validatorAcceptsObjectsAndArraysOnly() {
		JsonValidator validator = new JsonValidator();
		assertTrue(validator.validate("{\"code\":\"0000\"}"));
		assertTrue(validator.validate("[{\"a\":1},2]"));
		assertFalse(validator.validate("网络请求失败,错误码:500"));
		// A bare JSON string is rejected, and so is an object followed by extra text.
		assertFalse(validator.validate("\"text\""));
		assertFalse(validator.validate("{\"a\":1} tail"));
		assertFalse(validator.validate(""));
		assertFalse(validator.validate(null));
	}
}
