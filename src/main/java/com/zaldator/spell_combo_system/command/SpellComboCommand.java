/*
 * Registers a command tree, gated by a permission level, that adds to, sets or reduces a player's
 * combo points, either on a named target or on the sender. Each of the three subcommands comes
 * from the same helper with an Operation tag. Every run goes through apply. It reads the current
 * value, computes the requested one, and writes it through ComboPointAttribute, which clamps it.
 * It then reports the value that was actually stored.
 */
package com.zaldator.spell_combo_system.command;

import com.zaldator.spell_combo_system.data.ComboPointAttribute;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.math.BigDecimal;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class SpellComboCommand {
    private SpellComboCommand() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("spell_combo_system")
                .requires(source -> source.m_6761_(2));
        root.then(valueCommand("add", Operation.ADD));
        root.then(valueCommand("set", Operation.SET));
        root.then(valueCommand("reduce", Operation.REDUCE));
        event.getDispatcher().register(root);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> valueCommand(String name, Operation operation) {
        LiteralArgumentBuilder<CommandSourceStack> command = Commands.m_82127_(name);
        // The targeted form takes a player argument and then the value. The value argument rejects
        // negatives, so reduce is the only way to lower points.
        command.then(Commands.m_82129_("target", EntityArgument.m_91466_())
                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0D))
                        .executes(context -> apply(
                                context.getSource(),
                                EntityArgument.m_91474_(context, "target"),
                                DoubleArgumentType.getDouble(context, "value"),
                                operation))));
        // Without a target, the sender is used as the player.
        command.then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0D))
                .executes(context -> apply(
                        context.getSource(),
                        context.getSource().m_81375_(),
                        DoubleArgumentType.getDouble(context, "value"),
                        operation)));
        return command;
    }

    private static int apply(CommandSourceStack source, ServerPlayer player, double amount, Operation operation)
            throws CommandSyntaxException {
        double old = ComboPointAttribute.get(player);
        double requested = switch (operation) {
            case ADD -> old + amount;
            case SET -> amount;
            case REDUCE -> old - amount;
        };
        // The result can differ from the request because set clamps to 0..MAX_COMBO_POINTS. For
        // example, old 3 with reduce 5 requests -2 and stores 0.
        double result = ComboPointAttribute.set(player, requested);
        String name = player.m_6302_();
        // For add and reduce, the message shows the real change, abs(result - old), rather than
        // the typed amount. So the clamped reduce above reports 3 removed and 0 left.
        Component message = operation == Operation.SET
                ? Component.m_237110_("command.spell_combo_system.set", name, format(result))
                : Component.m_237110_(operation == Operation.ADD
                        ? "command.spell_combo_system.add"
                        : "command.spell_combo_system.reduce",
                name, format(Math.abs(result - old)), format(result));
        source.m_288197_(() -> message, false);
        return 1;
    }

    private static String format(double value) {
        // BigDecimal drops trailing zeros and avoids exponent notation, so 5.0 prints as 5 and
        // 2.50 prints as 2.5.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private enum Operation {
        ADD,
        SET,
        REDUCE
    }
}
