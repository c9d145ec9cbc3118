/*
 * Checks AppFunction's string helpers against fixed inputs: capitalising words, matching whole
 * words, testing for emptiness and building a query string. The plain Application in @Config
 * replaces the app's own Application class, so none of the app's startup code runs.
 */
package com.normerio.radiosuomi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppFunctionTest {

    @Test
    public void capitalizesEachWordAndCollapsesSpaces() {
        assertEquals("Hello World", AppFunction.capitalizeWords("hello   world"));
        // Only the first letter of each word is upper-cased and the rest is kept, so "mcDonald"
        // becomes "McDonald". Runs of spaces collapse, leading spaces go, and null, empty or blank
        // input gives "".
        assertEquals("McDonald Rock", AppFunction.capitalizeWords("mcDonald rock"));
        assertEquals("", AppFunction.capitalizeWords(null));
        assertEquals("", AppFunction.capitalizeWords(""));
        assertEquals("Nova Fm", AppFunction.capitalizeWords(" nova fm"));
        assertEquals("", AppFunction.capitalizeWords("  "));
    }

    @Test
    public void matchesWholeWordsIgnoringCase() {
        String[] words = {"suomi", "finland"};
        assertTrue(AppFunction.containsAnyWord("Radio SUOMI pop", words));
        // A word with punctuation attached ("suomi,") must not match, and neither may a word
        // inside a longer one ("Radiosuomi").
        assertFalse(AppFunction.containsAnyWord("Radio suomi, pop", words));
        assertFalse(AppFunction.containsAnyWord("Radiosuomi", words));
    }

    @Test
    public void treatsNullEmptyAndTheWordNullAsEmpty() {
        assertTrue(AppFunction.isEmptyOrNull(null));
        assertTrue(AppFunction.isEmptyOrNull(""));
        // The literal text "null" counts as empty, but "0" does not.
        assertTrue(AppFunction.isEmptyOrNull("null"));
        assertFalse(AppFunction.isEmptyOrNull("0"));
    }

    @Test
    public void buildsQueryWithEncodedKeys() {
        HashMap<String, String> params = new HashMap<>();
        params.put("q", "rock");
        assertEquals("http://127.0.0.1/search?q=rock", AppFunction.buildUrlWithParams("http://127.0.0.1/search", params));
        params.clear();
        params.put("page size", "a b");
        // Keys are form-encoded, so the space becomes "+", while values are expected exactly as
        // given: "page size" with "a b" gives "page+size=a b". Each case uses one parameter, so
        // HashMap order cannot change the result.
        assertEquals("http://127.0.0.1/s?page+size=a b", AppFunction.buildUrlWithParams("http://127.0.0.1/s", params));
    }
}
