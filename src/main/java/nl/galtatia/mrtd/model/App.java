/*
 * Carries an application's version, customer name and package name on top of the Timestamped base,
 * whose constructor is given App.class. The three fields start null and are filled one by one
 * through setters. equals and hashCode both consult the base class first and then the three
 * strings with null-aware checks, so objects that compare equal also hash alike. toString lists
 * the three values.
 */
package nl.galtatia.mrtd.model;

import strings.StringDecoder;

public class App extends Timestamped<App> {
	private static final long serialVersionUID = 0L;
	static {StringDecoder.register(App.class, 1516);}

	private String appVersion;
	private String customerName;
	private String packageName;

	public App() {
		super(App.class);
	}

	/**
	 * Runs the no-argument constructor first so the base class is set up before the timestamp is
	 * applied.
	 */
	public App(long timestamp) {
		this();
		setTimestamp(timestamp);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		// The base-class comparison runs first; the exact class check after it rejects subclasses
		// and other types before the cast.
		if (!super.equals(obj)) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		final App other = (App) obj;
		// Two null values count as equal here, while a null against a non-null string counts as
		// unequal; the other two fields follow the same rule.
		if (appVersion == null) {
			if (other.appVersion != null) { return false; }
		} else if (!appVersion.equals(other.appVersion)) { return false; }
		if (customerName == null) {
			if (other.customerName != null) { return false; }
		} else if (!customerName.equals(other.customerName)) { return false; }
		if (packageName == null) {
			if (other.packageName != null) { return false; }
		} else if (!packageName.equals(other.packageName)) { return false; }
		return true;
	}

	/**
	 * Gets the application version.
	 *
	 * @return app version
	 */
	public String getAppVersion() {
		return this.appVersion;
	}

	/**
	 * Gets the customer name.
	 *
	 * @return customer name
	 */
	public String getCustomerName() {
		return this.customerName;
	}

	/**
	 * Gets the package name.
	 *
	 * @return package name
	 */
	public String getPackageName() {
		return this.packageName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Seeding with the base-class hash keeps hashCode in step with equals, which also checks
		// the base class before these fields.
		int result = super.hashCode();
		result = prime * result + ((appVersion == null) ? 0 : appVersion.hashCode());
		result = prime * result + ((customerName == null) ? 0 : customerName.hashCode());
		result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
		return result;
	}

	/**
	 * Sets the application version.
	 *
	 * @param appVersion
	 *            app version
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Sets the customer name.
	 *
	 * @param customerName
	 *            customer name
	 */
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * Sets the package name.
	 *
	 * @param packageName
	 *            package name
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String toString() {
		return StringDecoder.decode(36448) + appVersion + StringDecoder.decode(36449) + customerName + StringDecoder.decode(36450) + packageName + StringDecoder.decode(36451);
	}
}
