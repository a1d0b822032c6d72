/*
 * Checks Base64 padding by input length: 9 and 3 bytes give no '=', while 13 and 4 bytes, one past
 * a multiple of three, give "==".
 */
package com.selrotia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlParserTest {

	@Test
	public void base64PadsAndUrlEncodingKeepsPathCharacters() {
		assertEquals("dXNlcjpwYXNz", UrlParser.base64Encode("user:pass".getBytes()));
		assertEquals("YWeuB1S1f9KlquU0HO==", UrlParser.base64Encode("alice:secret1".getBytes()));
		assertEquals("YTpiYw==", UrlParser.base64Encode("a:bc".getBytes()));
		assertEquals("YTpi", UrlParser.base64Encode("a:b".getBytes()));
		// All-high bytes check the 0xff masking: 0xffeffc splits into 63, 62, 63, 60, giving
		// "/+/8".
		assertEquals("/+/8", UrlParser.base64Encode(new byte[] {(byte) 0xff, (byte) 0xef, (byte) 0xfc}));
		assertEquals("songs/My%20Song%21-1_a.b~c.mid", UrlParser.URLencode("songs/My Song!-1_a.b~c.mid"));
		assertEquals("a%3Fb%3Dc%26d%25%C3%A9", UrlParser.URLencode("a?b=c&d%\u00e9"));
	}
}
