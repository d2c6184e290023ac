/*
 * Stand-in (stubs/) of a Paper server, not a real one: it loads one plug-in jar, keeps the players, commands,
 * listeners and tick scheduler that the plug-in uses, and runs console lines (listed in README.md). It prints
 * what players would see and what a server would log.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class StandInServer implements Server, PluginManager, BukkitScheduler {

    final PrintStream out;
    private final File dir;
    private final Logger logger = Logger.getAnonymousLogger();
    // Plug-ins read this field by reflection, as they do on Paper.
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final ConsoleCommandSender console = new ConsoleSender();
    private long currentTick;

    /** The server runs in dir (plug-ins under dir/plugins) and prints to out; PlaceholderAPI is optional. */
    public StandInServer(File dir, PrintStream out, boolean placeholderApi) {
        this.dir = dir;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                String name = r.getLoggerName() == null ? "" : "[" + r.getLoggerName() + "] ";
                out.println("[" + r.getLevel() + "] " + name + r.getMessage() + (r.getThrown() == null ? "" : ": " + r.getThrown()));
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
        Bukkit.setServer(this);
        if (placeholderApi) plugins.put("PlaceholderAPI", new PlaceholderAPIPlugin());
    }

    /** java -jar stand-in-server.jar [--no-papi] PLUGIN.jar, with console lines on standard input. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File("."), out, !List.of(args).contains("--no-papi"));
        server.start(new File(args[args.length - 1]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) server.line(line);
        server.stop();
    }

    public void start(File pluginFile) throws Exception {
        Plugin plugin = new JavaPluginLoader(new File(dir, "plugins")).loadPlugin(pluginFile);
        plugins.put(plugin.getName(), plugin);
        commandMap.registerAll(plugin.getName(), PluginCommandYamlParser.parse(plugin));
        logger.info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        plugin.onEnable();
    }

    public void stop() {
        for (Plugin plugin : plugins.values()) {
            logger.info("Disabling " + plugin.getName());
            plugin.onDisable();
        }
    }

    /** Runs one console line, then one tick. A failure is printed and the console goes on. */
    public void line(String line) {
        String[] w = line.stripLeading().split(" ", -1);
        try {
            switch (w[0]) {
                case "join" -> {
                    players.put(w[1], new StandInPlayer(this, w[1], new HashSet<>(Arrays.asList(w).subList(2, w.length))));
                    out.println(w[1] + " joined the game");
                }
                case "cmd" -> player(w).performCommand(rest(w, 2));
                case "console" -> dispatchCommand(console, rest(w, 1));
                case "tab" -> {
                    Command command = commandMap.getCommand(w[2]);
                    String[] args = w.length > 3 ? Arrays.copyOfRange(w, 3, w.length) : new String[] {""};
                    out.println("[" + w[1] + "] tab: " + (command == null ? List.of() : command.tabComplete(player(w), w[2], args)));
                }
                case "click" -> click(player(w), Integer.parseInt(w[2].trim()));
                case "papi" -> ((PlaceholderAPIPlugin) getPlugin("PlaceholderAPI")).values
                        .computeIfAbsent(player(w).getUniqueId(), k -> new HashMap<>()).put(w[2], rest(w, 3));
                case "parse" -> out.println(PlaceholderAPI.setPlaceholders(player(w), rest(w, 2)));
                case "tick" -> {
                    for (int i = Integer.parseInt(w[1].trim()); i > 0; i--) tick();
                }
                case "" -> { }
                default -> out.println("Unknown console line: " + line);
            }
        } catch (RuntimeException e) {
            out.println("[ERROR] " + line + ": " + e);
        }
        tick();
    }

    private StandInPlayer player(String[] w) {
        StandInPlayer player = players.get(w[1]);
        if (player == null) throw new IllegalArgumentException("no player " + w[1] + " has joined");
        return player;
    }

    private static String rest(String[] w, int from) {
        return String.join(" ", Arrays.asList(w).subList(from, w.length)).trim();
    }

    private void click(StandInPlayer player, int slot) {
        if (player.getOpenInventory() == null) throw new IllegalStateException(player.getName() + " has no inventory open");
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), slot);
        callEvent(event);
        Inventory top = event.getInventory();
        // A click that no listener cancels picks the item up, as on a real server.
        if (!event.isCancelled() && slot >= 0 && slot < top.getSize() && top.getItem(slot) != null) {
            out.println("[" + player.getName() + "] takes " + StandInPlayer.describe(top.getItem(slot)) + " from slot " + slot);
            top.setItem(slot, null);
        }
    }

    /** One server tick: each task that is due runs, and a timer comes again after its period. */
    public void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.cancelled || task.next > currentTick) continue;
            // A period of 0 or less runs once here, while Paper's scheduler treats a timer period
            // of 0 as 1 tick, so that task repeats.
            if (task.period > 0) task.next += task.period;
            else task.cancel();
            task.runnable.run();
        }
        tasks.removeIf(task -> task.cancelled);
    }

    // ---- Server ----

    @Override public Logger getLogger() { return logger; }
    @Override public PluginManager getPluginManager() { return this; }
    @Override public BukkitScheduler getScheduler() { return this; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }

    @Override
    public Player getPlayerExact(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commandMap.getCommand(name) instanceof PluginCommand command ? command : null;
    }

    /** Every dispatch is printed; one that no command takes tells its sender so. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        out.println("[" + sender.getName() + "] /" + commandLine);
        if (commandMap.dispatch(sender, commandLine)) return true;
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        // Any size is accepted here, while Paper's createInventory throws unless the size is a
        // multiple of 9 from 9 to 54.
        return new StandInInventory(owner, size, title);
    }

    // ---- PluginManager ----

    @Override public Plugin getPlugin(String name) { return plugins.get(name); }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, because getMethods skips the others; Bukkit's loader
        // also takes the listener class's own non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order here; Paper runs them by priority and skips cancelled
        // events for handlers marked ignoreCancelled.
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (ReflectiveOperationException e) {
                logger.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e.getCause());
            }
        }
    }

    // ---- BukkitScheduler ----

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 1, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override public void cancel() { cancelled = true; }
    }

    private final class ConsoleSender implements ConsoleCommandSender {
        @Override public void sendMessage(String message) { out.println("[console] " + StandInPlayer.strip(message)); }
        @Override public boolean hasPermission(String name) { return true; }
        @Override public String getName() { return "console"; }
    }
}
