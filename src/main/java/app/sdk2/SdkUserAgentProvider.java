/*
 * Builds the user-agent string from SDK name/version records. It has a fixed part from the SdkInfo
 * components the Firebase component container collects, plus whatever the shared SdkInfoRegistry
 * holds at the time of each call. create registers the component, its factory passes both sources
 * to the constructor, and the constructor joins the container's records once.
 */
package app.sdk2;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class SdkUserAgentProvider implements UserAgentProvider {
  private final String javaSDKVersionUserAgent;
  private final SdkInfoRegistry gamesSDKRegistrar;

  SdkUserAgentProvider(Set<SdkInfo> sdkInfos, SdkInfoRegistry gamesSDKRegistrar) {
    // Computed once, because the container's set is fixed when the component is built.
    javaSDKVersionUserAgent = buildUserAgent(sdkInfos);
    this.gamesSDKRegistrar = gamesSDKRegistrar;
  }

  public static Component<UserAgentProvider> create() {
    // The set dependency on SdkInfo lets the container pass every registered SdkInfo, possibly
    // none, to the factory.
    return Component.builder(UserAgentProvider.class)
        .add(Dependency.setOf(SdkInfo.class))
        .factory(container -> createInstance(container))
        .build();
  }

  private static UserAgentProvider createInstance(ComponentContainer container) {
    return new SdkUserAgentProvider(container.setOf(SdkInfo.class), SdkInfoRegistry.getInstance());
  }

  /** Joins the infos as "name/version" pairs separated by spaces. */
  private static String buildUserAgent(Set<SdkInfo> sdkInfos) {
    StringBuilder result = new StringBuilder();
    // Records a/1 and b/2 give "a/1 b/2", in the set's iteration order; an empty set gives an
    // empty string.
    for (Iterator<SdkInfo> iterator = sdkInfos.iterator(); iterator.hasNext(); ) {
      SdkInfo sdkInfo = iterator.next();
      result.append(sdkInfo.getName());
      result.append('/');
      result.append(sdkInfo.getVersion());

      if (iterator.hasNext()) {
        result.append(' ');
      }
    }

    return result.toString();
  }

  @Override
  public String getUserAgent() {
    // With an empty registry the precomputed string is returned as it is. Otherwise the registry's
    // pairs follow after one space, so "a/1" plus registry record g/3 gives "a/1 g/3".
    if (gamesSDKRegistrar.getInfos().isEmpty()) {
      return javaSDKVersionUserAgent;
    }
    return javaSDKVersionUserAgent + " " + buildUserAgent(gamesSDKRegistrar.getInfos());
  }
}
