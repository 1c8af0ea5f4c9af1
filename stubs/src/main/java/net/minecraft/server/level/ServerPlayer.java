/*
 * Stand-in for Minecraft's ServerPlayer: joins its level with a connection and moves by its
 * motion each tick.
 */
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, Component.literal(name));
        this.connection = new ServerGamePacketListenerImpl(server, this);
        // Joins the level as it is built, while in Minecraft the player list adds the player at
        // login.
        level.addFreshEntity(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public void tick() {
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
    }
}
