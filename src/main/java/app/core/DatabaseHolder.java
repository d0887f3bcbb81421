/*
 * Keeps the app context together with its own RequestTracker2, created anew for each holder.
 */
package app.core;

public class DatabaseHolder
{
	private final AppContext context;

	private final RequestTracker2 cache;

	public DatabaseHolder(AppContext appContext) {
		this.context = appContext;
		this.cache = new RequestTracker2();
	}
}
