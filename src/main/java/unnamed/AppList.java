package unnamed;

import com.galletro.shapcamera.ecosystem.Responses;

import java.util.ArrayList;
import java.util.List;

public class AppList {

	/**
	 * Stays null until setApps is called. Both adapters sort and size this list without a null
	 * check.
	 */
	private List<AppData> apps;

	public List<AppData> getApps() {
		return apps;
	}

	public void setApps(List<AppData> apps) {
		this.apps = apps;
	}

	/**
	 * The entry whose tag (package name) is the given one, or null.
	 */
	public AppData find(String tag) {
		if (apps != null) {
			for (AppData app : apps) {
				if (tag.equals(app.getTag())) {
					return app;
				}
			}
		}
		return null;
	}

	/**
	 * Fills this list from the server's responses, a local favourite becoming an enabled entry.
	 * Returns this list, or null when there are no responses.
	 */
	public AppList processResponses(Responses responses) {
		if (responses.responses.isEmpty()) {
			return null;
		}
		apps = new ArrayList<AppData>();
		for (Responses.Resp resp : responses.responses) {
			AppData app = new AppData();
			app.setTag(resp.tag);
			app.setEnabled(resp.localfav);
			app.setType(resp.type);
			app.setImageUrl(resp.imageUrl);
			app.setLabel(resp.label);
			app.setUrl(resp.url);
			app.setSortOrder(resp.sortOrder);
			app.setCount(resp.count);
			apps.add(app);
		}
		return this;
	}

}
