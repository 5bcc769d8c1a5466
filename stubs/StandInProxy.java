/*
 * Stand-in for the BungeeCord proxy, the host program that loads this plug-in. It is not the real
 * proxy, which no registry here serves: it has no network, no servers and no Minecraft clients.
 * It loads the jars in ./plugins through the API's own PluginManager, enables them, and then reads
 * lines from standard input until its end:
 *   join NAME [PERMISSION...]   NAME comes online with those permissions and connects to a server
 *   chat NAME TEXT...           NAME types TEXT (a command when it starts with "/")
 * What the plug-ins send to a player shows as "[to NAME] ..." and "[kicked NAME] ...".
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

	private final Logger logger = Logger.getLogger("StandInProxy");
	private final Map<String, ProxiedPlayer> online = new LinkedHashMap<>();
	private final PluginManager pluginManager;
	private final ServerInfo lobby = stub(ServerInfo.class, (o, m, a) -> m.getName().equals("getName") ? "lobby" : null);

	private StandInProxy() {
		pluginManager = new PluginManager(this);
	}

	public static void main(String[] args) throws Exception {
		StandInProxy proxy = new StandInProxy();
		ProxyServer.setInstance(proxy);
		proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			String[] words = line.trim().split(" +", 3);
			String rest = words.length > 2 ? words[2] : "";
			if (words[0].equals("join") && words.length > 1) {
				proxy.join(words[1], new HashSet<>(Arrays.asList(rest.split(" +"))));
			} else if (words[0].equals("chat") && words.length > 2) {
				proxy.chat(words[1], rest);
			} else if (!line.isBlank()) {
				System.out.println("unknown input: " + line);
			}
		}
	}

	private void join(String name, Set<String> permissions) {
		ProxiedPlayer player = player(name, permissions);
		online.put(name, player);
		// Only ServerConnectEvent is fired on joining, unlike BungeeCord, which also fires
		// LoginEvent and PostLoginEvent for a connecting player.
		if (!pluginManager.callEvent(new ServerConnectEvent(player, lobby, ServerConnectEvent.Reason.JOIN_PROXY)).isCancelled()) {
			System.out.println(name + " joined");
		}
	}

	private void chat(String name, String text) {
		ProxiedPlayer player = online.get(name);
		if (player == null) {
			System.out.println(name + " is not online");
		} else if (!pluginManager.callEvent(new ChatEvent(player, null, text)).isCancelled()) {
			if (!text.startsWith("/")) {
				System.out.println("<" + name + "> " + text);
			} else if (!pluginManager.dispatchCommand(player, text.substring(1))) {
				System.out.println("unknown command");
			}
		}
	}

	/** A player: online until disconnected, holding exactly the permissions it was given. */
	private ProxiedPlayer player(String name, Set<String> permissions) {
		return stub(ProxiedPlayer.class, (self, method, args) -> {
			switch (method.getName()) {
				case "getName":
				case "toString":
					return name;
				case "isConnected":
					return online.get(name) == self;
				case "hasPermission":
					return permissions.contains((String) args[0]);
				case "sendMessage":
					System.out.println("[to " + name + "] " + args[0]);
					return null;
				case "disconnect":
					online.remove(name, self);
					System.out.println("[kicked " + name + "] " + args[0]);
					return null;
				case "hashCode":
					return System.identityHashCode(self);
				case "equals":
					return self == args[0];
				default:
					// Any other player method throws in this stub, unlike BungeeCord's player,
					// which implements them all.
					throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	private static <T> T stub(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(StandInProxy.class.getClassLoader(), new Class<?>[] { type }, handler));
	}

	private static <T> T unsupported() {
		throw new UnsupportedOperationException();
	}

	@Override public String getName() { return "StandInProxy"; }
	@Override public String getVersion() { return "stand-in"; }
	/**
	 * Returns the key itself, unlike BungeeCord, which looks the key up in its message bundle and
	 * formats it with the arguments.
	 */
	@Override public String getTranslation(String name, Object... args) { return name; }
	@Override public Logger getLogger() { return logger; }
	@Override public Collection<ProxiedPlayer> getPlayers() { return online.values(); }
	@Override public ProxiedPlayer getPlayer(String name) { return online.get(name); }
	@Override public PluginManager getPluginManager() { return pluginManager; }
	@Override public File getPluginsFolder() { return new File("plugins"); }
	@Override public int getOnlineCount() { return online.size(); }
	@Override public Collection<String> getDisabledCommands() { return new HashSet<>(); }
	@Override public ProxyConfig getConfig() {
		return stub(ProxyConfig.class, (o, m, a) -> m.getName().equals("isLogCommands") ? false : getDisabledCommands());
	}

	@Override public ProxiedPlayer getPlayer(UUID uuid) { return unsupported(); }
	@Override public Map<String, ServerInfo> getServers() { return unsupported(); }
	@Override public ServerInfo getServerInfo(String name) { return unsupported(); }
	@Override public ConfigurationAdapter getConfigurationAdapter() { return unsupported(); }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { unsupported(); }
	@Override public ReconnectHandler getReconnectHandler() { return unsupported(); }
	@Override public void setReconnectHandler(ReconnectHandler handler) { unsupported(); }
	@Override public void stop() { unsupported(); }
	@Override public void stop(String reason) { unsupported(); }
	@Override public void registerChannel(String channel) { unsupported(); }
	@Override public void unregisterChannel(String channel) { unsupported(); }
	@Override public Collection<String> getChannels() { return unsupported(); }
	@Override public String getGameVersion() { return unsupported(); }
	@Override public int getProtocolVersion() { return unsupported(); }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return unsupported(); }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return unsupported(); }
	@Override public CommandSender getConsole() { return unsupported(); }
	@Override public TaskScheduler getScheduler() { return unsupported(); }
	@Override public void broadcast(String message) { unsupported(); }
	@Override public void broadcast(BaseComponent... message) { unsupported(); }
	@Override public void broadcast(BaseComponent message) { unsupported(); }
	@Override public Collection<ProxiedPlayer> matchPlayer(String name) { return unsupported(); }
	@Override public Title createTitle() { return unsupported(); }
	@Override public Unsafe unsafe() { return unsupported(); }
}
