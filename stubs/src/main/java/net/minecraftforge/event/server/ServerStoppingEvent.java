// Stand-in for Forge's ServerStoppingEvent: posted by the stand-in client when the game quits.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
}
