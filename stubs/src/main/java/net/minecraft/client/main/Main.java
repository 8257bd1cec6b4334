// Stand-in for the game's entry point: "--gameDir DIR" sets the game directory, then the launcher
// starts Mixin and runs the stand-in client (standin.client.ClientConsole) in the game class loader.
package net.minecraft.client.main;

import standin.launch.Launcher;

public class Main {
    public static void main(String[] args) throws Throwable {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) System.setProperty("gameDir", args[i + 1]);
        }
        Launcher.launch("standin.client.ClientConsole", args);
    }
}
