// Stand-in for ShareSDK's Platform: a named sign-in/sharing platform.
package cn.sharesdk.framework;

public class Platform {
	private final String name;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
