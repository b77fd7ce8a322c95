/*
 * Exercises CommonTools' static helpers, one behaviour per test: building objects by class name,
 * UUID and MD5 strings, random range bounds, numeric checks, decimal arithmetic with scale,
 * splitting, query-string parsing, quoting, array merging and placeholder replacement. Each test
 * builds its own inputs, so no state is shared and order does not matter.
 */
package com.af.plugins;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class CommonToolsTest
{
    @Test
    void getInstanceBuildsThroughMatchingConstructor() {
        // The single array element "abc" reaches StringBuilder's String constructor; the no-array
        // form builds the class with no arguments.
        assertEquals("abc", CommonTools.getInstance("java.lang.StringBuilder", new JSONArray("[\"abc\"]")).toString());
        assertTrue(CommonTools.getInstance("java.util.ArrayList", new JSONArray("[5]")) instanceof ArrayList);
        assertTrue(CommonTools.getInstance("java.util.ArrayList") instanceof ArrayList);
        // An unknown class name surfaces as a RuntimeException, not as null or a checked
        // exception.
        assertThrows(RuntimeException.class, () -> CommonTools.getInstance("no.such.Clazz"));
    }

    @Test
    void uuidAndMd5() {
        // The plain UUID is lowercase hex in 8-4-4-4-12 groups; passing true drops the hyphens,
        // leaving 32 hex characters.
        assertTrue(CommonTools.getUUID().matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertTrue(CommonTools.getUUID(true).matches("[0-9a-f]{32}"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonTools.md5("abc"));
    }

    @Test
    void randomNumberReachesBothEnds() {
        Set<Integer> seen = new HashSet<>();
        // Asserting the exact set {1,2,3} over 300 draws checks that both bounds are inclusive and
        // that no value outside them appears.
        for (int i = 0; i < 300; i++) {
            seen.add(CommonTools.getRandomNumber(1, 3));
        }
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), seen);
    }

    @Test
    void isNumericFollowsBigDecimalGrammar() {
        // Scientific notation and a leading minus pass, while a leading space and null fail, as
        // with the BigDecimal(String) grammar.
        assertTrue(CommonTools.isNumeric("1e3"));
        assertTrue(CommonTools.isNumeric("-0.5"));
        assertFalse(CommonTools.isNumeric("x"));
        assertFalse(CommonTools.isNumeric(" 1"));
        assertFalse(CommonTools.isNumeric(null));
    }

    @Test
    void decimalArithmetic() {
        // BigDecimal.equals also compares scale, so results must carry the exact scale: 2 * 3.5
        // must be 7.0, not 7.
        assertEquals(new BigDecimal("4.2"), CommonTools.add("1.2", 3));
        // The third argument is the scale: 1.239 + 0 at scale 2 gives 1.23, so the third decimal
        // is dropped rather than rounded up.
        assertEquals(new BigDecimal("1.23"), CommonTools.add(1.239, 0, 2));
        assertEquals(new BigDecimal("3.5"), CommonTools.sub(5, "1.5"));
        assertEquals(new BigDecimal("7.0"), CommonTools.mul(2, 3.5));
        // With no scale, division keeps ten decimals (1/3 gives 0.3333333333); "10"/"4" at scale 1
        // gives 2.5.
        assertEquals(new BigDecimal("0.3333333333"), CommonTools.div(1, 3));
        assertEquals(new BigDecimal("2.5"), CommonTools.div("10", "4", 1));
        // A negative scale is rejected with IllegalArgumentException by all four operations.
        assertThrows(IllegalArgumentException.class, () -> CommonTools.add(1, 2, -1));
        assertThrows(IllegalArgumentException.class, () -> CommonTools.sub(1, 2, -1));
        assertThrows(IllegalArgumentException.class, () -> CommonTools.mul(1, 2, -1));
        assertThrows(IllegalArgumentException.class, () -> CommonTools.div(1, 2, -1));
    }

    @Test
    void stringHelpers() {
        // split returns a JSONArray, so it is compared by its JSON text.
        assertEquals("[\"a\",\"b\",\"c\"]", CommonTools.split("a,b,c", ",").toString());
        assertTrue(CommonTools.isContains("abc", "b"));
        assertFalse(CommonTools.isContains("abc", "d"));
    }

    @Test
    void url2jsonMapsEveryPair() {
        // A pair with no '=' maps to an empty string, and only the first '=' splits key from
        // value, so the padding in YWJj== and the value x=y stay whole.
        JSONObject json = CommonTools.url2json("a=1&b=2&c");
        assertTrue(new JSONObject("{\"a\":\"1\",\"b\":\"2\",\"c\":\"\"}").similar(json));
        json = CommonTools.url2json("sign=YWJj==&d=x=y");
        assertTrue(new JSONObject("{\"sign\":\"YWJj==\",\"d\":\"x=y\"}").similar(json));
    }

    @Test
    void unionQuotesItems() {
        // Items are wrapped in single quotes and joined by commas; with a field name, each
        // object's id is read and quoted the same way, giving '1','2'.
        assertEquals("'a','b'", CommonTools.union(new JSONArray("[\"a\",\"b\"]")));
        assertEquals("'1','2'", CommonTools.union(new JSONArray("[{\"id\":1},{\"id\":2}]"), "id"));
    }

    @Test
    void appendDataMergesIntoFirstMatchOnly() {
        // id 2 appears twice and the source id is the string "2". It still matches the numeric id,
        // but only the first match (index 1) gets v; index 2 is left unchanged.
        JSONArray target = new JSONArray("[{\"id\":1},{\"id\":2},{\"id\":2}]");
        CommonTools.appendData(new JSONArray("[{\"id\":\"2\",\"v\":9}]"), target, "id");
        assertFalse(target.getJSONObject(0).has("v"));
        assertEquals(9, target.getJSONObject(1).getInt("v"));
        assertFalse(target.getJSONObject(2).has("v"));
    }

    @Test
    void parametricStrReplacesUntilMissingKey() {
        Map<String, Object> params = new HashMap<>();
        params.put("name", "bob");
        params.put("age", 3);
        // Placeholders are written {key}, and the number 3 appears as 3 in the text.
        assertEquals("hi bob, you are 3", CommonTools.parametricStr("hi {name}, you are {age}", params));
        params.remove("age");
        // Once age is removed from the map, its placeholder stays in the output as written.
        assertEquals("hi bob, you are {age}", CommonTools.parametricStr("hi {name}, you are {age}", params));
    }
}
