package com.galletro.shapcamera.ecosystem;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestions server's "responses" list: each suggested app, whether the server recommends it,
 * and (set by the screens) whether it is a local favourite. AppList.processResponses turns it into
 * the list the adapters show; the display fields carry AppData's names.
 */
public class Responses {
    public List<Resp> responses = new ArrayList<>();

    public static class Resp {
        public String tag;
        public boolean recommendThis;
        public boolean localfav;
        public String type;
        public String imageUrl;
        public String label;
        public String url;
        public int sortOrder;
        public int count;
    }
}
