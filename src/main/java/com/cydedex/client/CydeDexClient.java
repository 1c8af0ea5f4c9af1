/*
 * Client-side setup that installs openTelemetryScreen as the static use handler on
 * AutopsyReportItem. Using that item on the client then reads the stack's stored telemetry NBT,
 * rebuilds a DeathReportData from it and shows it in a TelemetryReportScreen.
 */
package com.cydedex.client;

import com.cydedex.CydeDexMod;
import com.cydedex.client.gui.TelemetryReportScreen;
import com.cydedex.item.AutopsyReportItem;
import com.cydedex.telemetry.DeathReportData;
import com.cydedex.telemetry.TelemetrySerializer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

@Environment(EnvType.CLIENT)
public class CydeDexClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        CydeDexMod.LOGGER.info("Initializing Death Telemetry Client");

        // Inject the client handler into AutopsyReportItem
        AutopsyReportItem.CLIENT_USE_HANDLER = CydeDexClient::openTelemetryScreen;
    }

    /**
     * A stack with no telemetry data logs a warning and opens nothing, while a null result from
     * deserialize ends the call silently with no log.
     */
    public static void openTelemetryScreen(ItemStack stack) {
        CompoundTag nbt = AutopsyReportItem.getTelemetryData(stack);
        if (nbt == null) {
            CydeDexMod.LOGGER.warn("Attempted to open telemetry screen but NBT data was null.");
            return;
        }

        DeathReportData data = TelemetrySerializer.deserialize(nbt);
        if (data != null) {
            Minecraft.getInstance().setScreenAndShow(new TelemetryReportScreen(data));
        }
    }
}
