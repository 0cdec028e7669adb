// Stand-in for the Velocity proxy, a host program not rebuilt here: main loads the plug-in class
// it is given, fires its events, runs its commands and answers pings typed at its console.
package com.velocitypowered.proxy;

import com.google.inject.Guice;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.RawCommand;
import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyPingEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.InboundConnection;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.ServerPing;
import com.velocitypowered.api.util.Favicon;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandInProxy implements ProxyServer, CommandManager, EventManager {
    private final Path pluginsDirectory;
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, RawCommand> commands = new ConcurrentHashMap<>();

    public StandInProxy(Path pluginsDirectory) {
        this.pluginsDirectory = pluginsDirectory;
    }

    public void load(Class<?> pluginClass) {
        String id = pluginClass.getAnnotation(Plugin.class).id();
        Object plugin = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(this);
            binder.bind(Logger.class).toInstance(LoggerFactory.getLogger(id));
            binder.bind(Path.class).annotatedWith(DataDirectory.class).toInstance(pluginsDirectory.resolve(id));
        }).getInstance(pluginClass);
        register(plugin, plugin);
        fire(new ProxyInitializeEvent());
    }

    public ServerPing ping(String virtualHost) {
        InboundConnection connection = new InboundConnection() {
            public InetSocketAddress getRemoteAddress() {
                return new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
            }

            public Optional<InetSocketAddress> getVirtualHost() {
                return Optional.ofNullable(virtualHost).map(host -> InetSocketAddress.createUnresolved(host, 25565));
            }
        };
        ProxyPingEvent event = new ProxyPingEvent(connection, new ServerPing(null));
        // Listeners run synchronously on the calling thread here, whereas Velocity fires events
        // asynchronously and returns a future.
        fire(event);
        return event.getPing();
    }

    /** Runs a command line as the source; false when the command is unknown or refused. */
    public boolean execute(CommandSource source, String line) {
        RawCommand command = commands.get(line.trim().split("\\s+")[0].toLowerCase(Locale.ROOT));
        RawCommand.Invocation invocation = () -> source;
        if (command == null || !command.hasPermission(invocation)) {
            return false;
        }
        command.execute(invocation);
        return true;
    }

    private void fire(Object event) {
        for (Object listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        // A listener's exception reaches the caller here, whereas Velocity logs
                        // failing event handlers.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    @Override
    public CommandManager getCommandManager() {
        return this;
    }

    @Override
    public EventManager getEventManager() {
        return this;
    }

    @Override
    public CommandMeta.Builder metaBuilder(String alias) {
        return new CommandMeta.Builder(alias);
    }

    @Override
    public void register(CommandMeta meta, RawCommand command) {
        meta.getAliases().forEach(alias -> commands.put(alias.toLowerCase(Locale.ROOT), command));
    }

    @Override
    public void register(Object plugin, Object listener) {
        // The plugin argument is ignored here, so listeners cannot be removed per plug-in as
        // Velocity allows.
        listeners.add(listener);
    }

    public static void main(String[] args) throws Exception {
        StandInProxy proxy = new StandInProxy(Path.of("plugins"));
        proxy.load(Class.forName(args[0]));
        CommandSource console = new CommandSource() {
            public void sendMessage(Component message) {
                System.out.println(PlainTextComponentSerializer.plainText().serialize(message));
            }

            public boolean hasPermission(String permission) {
                return true;
            }
        };
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].equals("ping")) {
                ServerPing ping = proxy.ping(words.length > 1 ? words[1] : null);
                System.out.println(ping.getFavicon().map(Favicon::getBase64Url).orElse("none"));
            } else if (!proxy.execute(console, line)) {
                System.out.println("no command ran: " + line);
            }
        }
    }
}
