/*
 * Receives a status code and one item's details from a JSON response through Gson. Each detail
 * field is a String named exactly like its snake_case JSON key. Numeric and flag values such as
 * word_count or has_image therefore arrive as text and must be parsed by whoever reads them.
 */
package com.ralvavik.android.models;

public class PocketItemResponse {
    private class PocketItemDetails {
        public String title;
        public String innerdomain_redirect;
        public String normal_url;
        public String item_id;
        public String resolved_id;
        public String given_url;
        public String word_count;
        public String origin_domain_id;
        public String domain_id;
        public String is_article;
        public String encoding;
        public String date_resolved;
        public String excerpt;
        public String used_fallback;
        public String content_length;
        public String mime_type;
        public String is_index;
        public String resolved_url;
        public String response_code;
        public String lang;
        public String resolved_normal_url;
        public String date_published;
        public String has_video;
        public String login_required;
        public String extended_item_id;
        public String has_image;

        public PocketItemDetails() {
        }
    }

    public PocketItemDetails item;
    /**
     * A primitive int, so a response with no status key leaves it at 0.
     */
    public int status;
}
