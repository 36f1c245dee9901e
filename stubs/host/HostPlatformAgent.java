// Stand-in host: tells Mixin that this is the client side, as a game client with its
// integrated server would, so that the client mixins apply too.
package host;

import java.util.Collection;
import java.util.List;

import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.util.Constants;

public class HostPlatformAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    @Override public void init() {}
    @Override public String getSideName() { return Constants.SIDE_CLIENT; }
    @Override public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
}
