/*
 * Draws a read-only death report on the client as a 380 by 270 panel centred in the window: a
 * header, three stacked graphs of the same snapshot list, a time scale, a footer and a hover
 * tooltip. The panel origin is recomputed from the window size in init and in every render pass.
 * Each graph splits its width into one equal column per snapshot, so sample i lines up across all
 * three graphs, and the hover code maps the cursor back to that index. Whether the game pauses
 * follows the config.
 */
package com.cydedex.client.gui;

import com.cydedex.config.ModConfig;
import com.cydedex.telemetry.DamageRecord;
import com.cydedex.telemetry.DeathReportData;
import com.cydedex.telemetry.TelemetrySerializer;
import com.cydedex.telemetry.TelemetryServerHandler;
import com.cydedex.telemetry.TelemetrySnapshot;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public class TelemetryReportScreen extends Screen {
    /**
     * Both init and extractRenderState centre the panel with these sizes, but the graph rows use
     * fixed offsets from the top: the time scale lands at top+217 and the footer at top+252, so
     * reducing the height can make them overlap.
     */
    private static final int GUI_WIDTH = 380;
    private static final int GUI_HEIGHT = 270;
    /**
     * The system default zone shows the death time in the viewing machine's local time.
     */
    private static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        .withZone(ZoneId.systemDefault());

    private final DeathReportData data;

    public TelemetryReportScreen(DeathReportData data) {
        super(Component.translatable("gui.death_telemetry.title"));
        this.data = data;
    }

    @Override
    protected void init() {
        super.init();
        // Integer centring: if the window is narrower than GUI_WIDTH, left goes negative and the
        // panel runs off the left edge.
        int left = (this.width - GUI_WIDTH) / 2;
        int top = (this.height - GUI_HEIGHT) / 2;

        // Exit button at the top edge, close button at the bottom edge of the GUI chassis
        this.addRenderableWidget(Button.builder(Component.translatable("gui.death_telemetry.button.exit"), btn -> this.onClose())
            .bounds(left + GUI_WIDTH - 64, top + 4, 50, 16)
            .build());

        // Both buttons only call onClose, and they share a column 64 px in from the right edge,
        // one inside the header banner and one on the footer row.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.death_telemetry.button.close"), btn -> this.onClose())
            .bounds(left + GUI_WIDTH - 64, top + GUI_HEIGHT - 22, 50, 16)
            .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTicks) {
        super.extractRenderState(g, mouseX, mouseY, partialTicks);
        int left = (this.width - GUI_WIDTH) / 2;
        int top = (this.height - GUI_HEIGHT) / 2;

        // Draw metallic chassis background and borders
        drawChassis(g, left, top, GUI_WIDTH, GUI_HEIGHT);

        // Draw Header
        drawHeader(g, left, top);

        // Draw visualization graphs
        int graphX = left + 16;
        // Each row is 36 px tall, and the 16 px between rows leaves room for the title drawn 9 px
        // above each graph.
        int graphW = GUI_WIDTH - 32; // 348 wide
        int graphH = 36;

        int healthY = top + 74;
        drawHealthGraph(g, graphX, healthY, graphW, graphH);

        int velY = top + 74 + graphH + 16;
        drawVelocityGraph(g, graphX, velY, graphW, graphH);

        // With graphH 36 the rows start at top+74, top+126 and top+178. The hover area passed
        // below runs from top+74 to top+214, so the gaps between the graphs also show the tooltip.
        int xzVelY = top + 74 + (graphH + 16) * 2;
        drawXZVelocityGraph(g, graphX, xzVelY, graphW, graphH);

        // Draw time scale at the bottom
        drawTimeScale(g, graphX, xzVelY + graphH + 3, graphW);

        // Draw footer info
        drawFooter(g, left, top);

        // Render mouse-over interactive tooltips
        drawHoverInspection(g, mouseX, mouseY, graphX, healthY, xzVelY + graphH, graphW);
    }

    private void drawChassis(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        // Shadow around the panel
        g.fill(x - 2, y - 2, x + w + 2, y + h + 2, 0xFF000000);
        // Each fill paints over the previous one, so this order leaves a 2 px black shadow and a 1
        // px bezel visible around the surfaces.
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF3E4349); // Outer Bezel
        g.fill(x, y, x + w, y + h, 0xFF22262B); // Main recessed surface background
        
        // Inner diagnostic recessed chassis screen
        g.fill(x + 2, y + 2, x + w - 2, y + h - 2, 0xFA121518);

        // Top Header Banner (Dark slate metal)
        g.fill(x + 2, y + 2, x + w - 2, y + 24, 0xFF191D22);
        g.fill(x + 2, y + 24, x + w - 2, y + 25, 0xFF353B42); // Accent divider line
    }

    private void drawHeader(GuiGraphicsExtractor g, int x, int y) {
        // Draw headline
        g.text(this.font, Component.translatable("gui.death_telemetry.header.title"), x + 10, y + 8, 0xFFFFFFFF, true);
        
        // Draw Subheaders
        String timeStr = TIME_FORMATTER.format(Instant.ofEpochMilli(data.deathTimestamp()));
        // deathTimestamp is read as epoch milliseconds, and the header rows sit 11 px apart at
        // y+27, y+38 and y+49.
        g.text(this.font, Component.translatable("gui.death_telemetry.header.victim_time", data.victimName(), timeStr), x + 10, y + 27, 0xFFFFFFFF, false);
        
        Component dimComp = TelemetrySerializer.getDimensionComponent(data.dimension());
        String coordsStr = String.format(Locale.ROOT, "%.1f, %.1f, %.1f", data.x(), data.y(), data.z());
        g.text(this.font, Component.translatable("gui.death_telemetry.header.location", coordsStr, dimComp), x + 10, y + 38, 0xFFFFFFFF, false);
        
        // Display fatal cause
        g.text(this.font, Component.translatable("gui.death_telemetry.header.fatal_cause", data.deathMessage()), x + 10, y + 49, 0xFFFFFFFF, false);
    }

    /**
     * Plots health as a polyline with one point per snapshot, clamped to 0..20 and scaled into the
     * box with a 3 px margin at the top and bottom. With h = 36, health 20 maps to y+3, 0 maps to
     * y+33 and 10 maps to y+18, which equals midY, so the labelled 10 axis matches the data.
     */
    private void drawHealthGraph(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        // Title with axis label
        g.text(this.font, Component.translatable("gui.death_telemetry.graph.health"), x, y - 9, 0xFFFFFFFF, false);

        // Graph background and borders
        g.fill(x, y, x + w, y + h, 0xFF0A0C0E);
        g.fill(x, y, x + w, y + 1, 0xFF1E2328); // Border
        g.fill(x, y + h - 1, x + w, y + h, 0xFF1E2328); // Border

        // Draw 10-health center axis line
        int midY = y + h / 2;
        g.fill(x, midY, x + w, midY + 1, 0x1EFFFFFF); // Very subtle translucent trace line
        g.text(this.font, Component.literal("§810"), x + w - 14, midY - 4, 0xFFFFFFFF, false);

        List<TelemetrySnapshot> snapshots = data.snapshots();
        if (snapshots.isEmpty()) {
            return;
        }

        int count = snapshots.size();
        // The empty check keeps count at least 1. With 100 snapshots and w = 348 each column is
        // 3.48 px, and sample 0 sits at x + round(1.74) = x + 2.
        float colW = (float) w / count;

        // -1 means no point has been drawn yet, so the first sample gets a dot but no connecting
        // line.
        int prevPx = -1;
        int prevPy = -1;

        for (int i = 0; i < count; i++) {
            TelemetrySnapshot snap = snapshots.get(i);
            float health = Math.max(0, Math.min(20.0f, snap.getHealth()));

            int px = x + Math.round((i + 0.5f) * colW);
            int py = y + h - 3 - Math.round((health / 20.0f) * (h - 6));

            // Colour by health points
            int lineColor = 0xFF44CC44; // Normal health (Green)
            // The bounds are inclusive, so 6.0 is already red and 12.0 already amber. The segment
            // leading into a point takes that point's colour.
            if (health <= 6.0f) {
                lineColor = 0xFFFF3333; // Critical health (Coral Red)
            } else if (health <= 12.0f) {
                lineColor = 0xFFFFBB22; // Warning health (Warning Amber)
            }

            // Highlight columns where damage was taken with high-contrast red vertical notches
            if (snap.hasDamage()) {
                g.fill(px - 1, y, px + 2, y + 3, 0xFFFF2222);
            }

            // Draw line connection to previous sample
            if (prevPx >= 0) {
                drawLine(g, prevPx, prevPy, px, py, lineColor);
            }

            // Draw the data point
            g.fill(px - 1, py - 1, px + 2, py + 2, lineColor);

            prevPx = px;
            prevPy = py;
        }
    }

    private void drawVelocityGraph(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        // Title with label
        g.text(this.font, Component.translatable("gui.death_telemetry.graph.y_velocity"), x, y - 9, 0xFFFFFFFF, false);

        // Background capsule
        g.fill(x, y, x + w, y + h, 0xFF0A0C0E);
        g.fill(x, y, x + w, y + 1, 0xFF1E2328);
        g.fill(x, y + h - 1, x + w, y + h, 0xFF1E2328);

        // 0 Velocity axis line (near the top, leaving most of the height for free-fall)
        int zeroY = y + 11;
        // The zero axis sits 11 px below the top, which leaves 11 px for upward bars and 24 px,
        // down to the bottom border, for downward ones.
        g.fill(x, zeroY, x + w, zeroY + 1, 0xFF3E4A56); // Dim grey-blue
        g.text(this.font, Component.literal("§80.0"), x + w - 18, zeroY - 4, 0xFFFFFFFF, false);

        // Threshold dangerous free-fall warning line
        double fallThreshold = ModConfig.get().getFreefallWarningThreshold();
        // Uses the same 16 px per unit scale as the downward bars, and min keeps the line above
        // the bottom border. A threshold of -0.5 puts it 8 px under the axis, at y+19.
        int warnY = zeroY + (int) Math.min(y + h - 1 - zeroY, Math.round(-fallThreshold * 16.0));
        g.fill(x, warnY, x + w, warnY + 1, 0x44FF2222); // Soft warning red line
        g.text(this.font, Component.translatable("gui.death_telemetry.graph.descent_risk"), x + 4, warnY - 4, 0xFFFFFFFF, false);

        List<TelemetrySnapshot> snapshots = data.snapshots();
        if (snapshots.isEmpty()) {
            return;
        }

        float colW = (float) w / snapshots.size();
        for (int i = 0; i < snapshots.size(); i++) {
            TelemetrySnapshot snap = snapshots.get(i);
            // Values with magnitude under 0.001, and downward values from 0 to -0.085, are skipped
            // as resting noise. The tooltip applies the same test, so keep the two in step.
            double vy = snap.getYVelocity();

            // Cleanly filter out minute physics rounding noise (for flat walking states, stairs, etc.)
            if (Math.abs(vy) < 0.001 || (vy < 0 && vy >= -0.085)) {
                continue;
            }

            int barX1 = x + Math.round(i * colW);
            // A bar fills its column minus a 1 px gap and is at least 1 px wide. With colW 3.48,
            // column 1 runs from x+3 to x+6.
            int barX2 = Math.max(barX1 + 1, x + Math.round((i + 1) * colW) - 1);
            
            int barY1;
            int barY2;
            int barColor;

            if (vy >= 0) {
                // Scale ascending velocity
                int barH = (int) Math.min(zeroY - y, Math.round(vy * 20.0));
                // Upward speed is drawn at 20 px per unit and capped at the 11 px above the axis,
                // so any vy from 0.55 up fills that space.
                barY1 = zeroY - barH;
                barY2 = zeroY;
                barColor = 0xFF33CCFF; // Calm cyan
            } else {
                // Scale descending velocity
                int barH = (int) Math.min(y + h - 1 - zeroY, Math.round(-vy * 16.0));
                // Downward bars start one pixel under the axis so they don't cover it. At 16 px
                // per unit, vy -1.0 gives 16 px, and anything at or below -1.5 reaches the 24 px
                // cap.
                barY1 = zeroY + 1;
                barY2 = zeroY + 1 + barH;

                // Paint color using bold contrast danger colors
                if (vy < -0.8) {
                    // The bands are strict, so -0.8 itself is amber and -0.4 itself is blue.
                    barColor = 0xFFFF2222; // Fatal fall speed (Bright Coral Red)
                } else if (vy < -0.4) {
                    barColor = 0xFFFFAA00; // Warning speed (Bright Amber)
                } else {
                    barColor = 0xFF55BBDD; // Standard fall air resistance (Clear sky blue)
                }
            }

            g.fill(barX1, barY1, barX2, barY2, barColor);
        }
    }

    private void drawXZVelocityGraph(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        // Title with label
        g.text(this.font, Component.translatable("gui.death_telemetry.graph.xz_velocity"), x, y - 9, 0xFFFFFFFF, false);

        // Background capsule
        g.fill(x, y, x + w, y + h, 0xFF0A0C0E);
        g.fill(x, y, x + w, y + 1, 0xFF1E2328);
        g.fill(x, y + h - 1, x + w, y + h, 0xFF1E2328);

        // Middle zero axis line
        int zeroY = y + h / 2;
        g.fill(x, zeroY, x + w, zeroY + 1, 0xFF3E4A56);
        g.text(this.font, Component.literal("§80.0"), x + w - 18, zeroY - 4, 0xFFFFFFFF, false);

        List<TelemetrySnapshot> snapshots = data.snapshots();
        if (snapshots.isEmpty()) {
            return;
        }

        int count = snapshots.size();
        float colW = (float) w / count;

        int prevXx = -1;
        int prevXy = -1;
        int prevZx = -1;
        int prevZy = -1;

        // Custom Colors representing velocities
        int colorX = 0xFFFF4444;
        int colorZ = 0xFFCC44FF;
        // Points move at most 15 px from the centre axis. At 35 px per unit, vx 0.2 plots 7 px
        // above it, and any magnitude from about 0.42 is pinned at the edge.
        int maxVisualDelta = (h / 2) - 3;

        for (int i = 0; i < count; i++) {
            TelemetrySnapshot snap = snapshots.get(i);
            double vx = snap.getXVelocity();
            double vz = snap.getZVelocity();

            int px = x + Math.round((i + 0.5f) * colW);
            // Vertical scaling: 35 px per unit of velocity, clamped to the graph half-height
            int pyX = zeroY - (int) Math.max(-maxVisualDelta, Math.min(maxVisualDelta, Math.round(vx * 35.0)));
            int pyZ = zeroY - (int) Math.max(-maxVisualDelta, Math.min(maxVisualDelta, Math.round(vz * 35.0)));

            // Draw connections and points for X Velocity
            if (prevXx >= 0) {
                drawLine(g, prevXx, prevXy, px, pyX, colorX);
            }
            g.fill(px - 1, pyX - 1, px + 2, pyX + 2, colorX);

            // Draw connections and points for Z Velocity
            if (prevZx >= 0) {
                drawLine(g, prevZx, prevZy, px, pyZ, colorZ);
            }
            g.fill(px - 1, pyZ - 1, px + 2, pyZ + 2, colorZ);

            prevXx = px;
            prevXy = pyX;
            prevZx = px;
            prevZy = pyZ;
        }
    }

    // Bresenham line drawing
    private void drawLine(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        // Fills one 1x1 pixel per step with both ends included. err tracks the accumulated
        // deviation from the ideal line, and each step moves x, y or both, so the loop stops
        // exactly on the end point.
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;

        while (true) {
            g.fill(x0, y0, x0 + 1, y0 + 1, color);
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x0 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y0 += sy;
            }
        }
    }

    /**
     * The span runs from the first sample to the last, which counts as 0 s. For example, 101
     * snapshots every 2 ticks give 100 * 0.1 = 10.0 s, labelled -10.0s and -5.0s.
     */
    private void drawTimeScale(GuiGraphicsExtractor g, int x, int y, int w) {
        // Time scale beneath the graphs
        int snapshotsCount = data.snapshots().size();
        double totalSec;
        if (snapshotsCount > 1) {
            totalSec = (snapshotsCount - 1) * (data.sampleIntervalTicks() / 20.0);
        } else {
            // A single snapshot uses one interval, while no snapshots or a zero interval give 0,
            // which the next line turns into a 10 s placeholder.
            totalSec = snapshotsCount * (data.sampleIntervalTicks() / 20.0);
        }
        if (totalSec < 0.1) totalSec = 10.0;
        
        String leftLabel = String.format(Locale.ROOT, "§8-%.1fs", totalSec);
        String midLabel = String.format(Locale.ROOT, "§8-%.1fs", totalSec / 2.0);
        
        g.text(this.font, Component.literal(leftLabel), x, y, 0xFFFFFFFF, false);
        g.text(this.font, Component.literal(midLabel), x + w / 2 - 10, y, 0xFFFFFFFF, false);
        Component rightText = Component.translatable("gui.death_telemetry.graph.fatal_marker");
        // The right label is aligned by its measured width, so it ends at the graph's right edge
        // whatever the translation's length.
        int rightW = this.font.width(rightText);
        g.text(this.font, rightText, x + w - rightW, y, 0xFFFFFFFF, false);
    }

    private void drawFooter(GuiGraphicsExtractor g, int x, int y) {
        int footerY = y + GUI_HEIGHT - 18;

        // Dividing by 20 ticks per second turns an interval of 10 ticks into "0.5".
        String sampleRateStr = String.format(Locale.ROOT, "%.1f", data.sampleIntervalTicks() / 20.0);
        g.text(this.font, Component.translatable("gui.death_telemetry.footer.telemetry_info", data.snapshots().size(), sampleRateStr), x + 10, footerY, 0xFFFFFFFF, false);
    }

    /**
     * Uses the same equal-column split as the graphs, so the highlighted column matches the drawn
     * points. The X range is half-open and the Y range includes both ends.
     */
    private void drawHoverInspection(GuiGraphicsExtractor g, int mouseX, int mouseY, int gx, int topY, int bottomY, int gw) {
        List<TelemetrySnapshot> snapshots = data.snapshots();
        if (snapshots.isEmpty()) {
            return;
        }

        if (mouseX >= gx && mouseX < gx + gw && mouseY >= topY && mouseY <= bottomY) {
            // Find which sample coordinate the cursor is hovering over
            float colW = (float) gw / snapshots.size();
            // Truncating gives the column under the cursor, and the clamp covers float rounding at
            // the far right edge. With colW 3.48, a cursor 10 px in selects index 2.
            int index = (int) ((mouseX - gx) / colW);
            index = Math.max(0, Math.min(snapshots.size() - 1, index));

            TelemetrySnapshot snap = snapshots.get(index);

            // Draw active highlight bar over the hover column
            int lineX = gx + Math.round(index * colW);
            g.fill(lineX, topY, lineX + Math.max(1, Math.round(colW)), bottomY, 0x33FFFFFF);

            // Assemble the tooltip lines
            double secondsAgo = (snapshots.size() - 1 - index) * (data.sampleIntervalTicks() / 20.0);
            // Time counts back from the last snapshot, which reads 0.0, so index 0 of 101 samples
            // at 2 ticks reads 10.0.
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(Component.translatable("gui.death_telemetry.tooltip.time", String.format(Locale.ROOT, "%.1f", secondsAgo)));
            tooltip.add(Component.translatable("gui.death_telemetry.tooltip.health", String.format(Locale.ROOT, "%.1f", snap.getHealth())));

            // Y-Velocity and Free-Fall warning state inside tooltip
            double vy = snap.getYVelocity();
            if (Math.abs(vy) < 0.001 || (vy < 0 && vy >= -0.085)) {
                vy = 0.0;
            }
            double fallThreshold = ModConfig.get().getFreefallWarningThreshold();
            // The note appears only when the cleaned vy is strictly below the threshold. Otherwise
            // an empty component fills that argument, so the translation still gets both values.
            Component vyWarning = (vy < fallThreshold) ? 
                Component.translatable("gui.death_telemetry.tooltip.freefall_warning") : 
                Component.empty();
            tooltip.add(Component.translatable("gui.death_telemetry.tooltip.y_velocity", String.format(Locale.ROOT, "%.2f", vy), vyWarning));

            // X and Z Velocity
            double vx = snap.getXVelocity();
            double vz = snap.getZVelocity();
            tooltip.add(Component.translatable("gui.death_telemetry.tooltip.xz_velocity", 
                String.format(Locale.ROOT, "%.2f", vx), String.format(Locale.ROOT, "%.2f", vz)));

            // List precise damage entries received during this sample
            if (snap.hasDamage()) {
                tooltip.add(Component.translatable("gui.death_telemetry.tooltip.damage_events"));
                for (DamageRecord record : snap.getDamageRecords()) {
                    // Each damage record gets its own line, with the type id turned into a display
                    // name and the amount shown to one decimal.
                    Component damageTypeComp = TelemetryServerHandler.getDamageTypeComponent(record.damageTypeId());
                    tooltip.add(Component.translatable("gui.death_telemetry.tooltip.damage_entry", damageTypeComp, String.format(Locale.ROOT, "%.1f", record.amount())));
                }
            } else {
                tooltip.add(Component.translatable("gui.death_telemetry.tooltip.damage_none"));
            }

            g.setComponentTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // This reads the config on each call, so a reload changes this screen's pause behaviour
        // without reopening it.
        return ModConfig.get().isPauseGameOnScreen();
    }
}
