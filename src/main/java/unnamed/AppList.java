package unnamed;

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

}
