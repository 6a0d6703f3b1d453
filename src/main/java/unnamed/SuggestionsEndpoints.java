/*
 * Holds a single URL constant for the suggested-apps request.
 */
package unnamed;

public class SuggestionsEndpoints {
    public static final String SUGGESTED_APPS_URL = "http://suggestions.example/getSuggestedApps";
}
