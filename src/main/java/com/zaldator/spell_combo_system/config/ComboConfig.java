/*
 * Defines the mod's common Forge configuration: a nested set of ranged numbers and switches under
 * a "spell_combo_system" section, with "combo_points" and "effects" subsections, all built once by
 * the static initializer into SPEC. register hands SPEC to Forge. settings() copies every current
 * value into a Settings record. That record can be written to a FriendlyByteBuf with encode and
 * rebuilt with decode, which read the same fields in the same order. Settings also derives
 * per-slot multipliers with positionMultiplier and per-rarity spell power with
 * rarityPowerMultiplier.
 */
package com.zaldator.spell_combo_system.config;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Holder of static config entries only; the static block fills every final field before SPEC is
 * built, so each entry exists as soon as the class is initialised.
 */
public final class ComboConfig {
    /**
     * Shared by the static block and percent(); each push/pop changes the section that later
     * definitions land in, so the order of calls decides each entry's path in the TOML file.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Integer entry accepted in the range 1 to 30, default 8.
     */
    public static final ForgeConfigSpec.IntValue MAX_COMBOS;
    /**
     * Delay in game ticks, 0 to 72000; at 20 ticks per second the upper bound is 3600 seconds.
     */
    public static final ForgeConfigSpec.IntValue COMBO_INTERVAL;
    /**
     * Base slowdown fraction, limited to 0.0–1.0 like the two per-spell and per-effect additions
     * below it.
     */
    public static final ForgeConfigSpec.DoubleValue COMBO_SLOWDOWN;
    public static final ForgeConfigSpec.DoubleValue COMBO_SLOWDOWN_PER_SPELL;
    public static final ForgeConfigSpec.DoubleValue COMBO_SLOWDOWN_PER_EFFECT;
    /**
     * Read through Settings.positionMultiplier as the factor applied per slot number.
     */
    public static final ForgeConfigSpec.DoubleValue COMBO_POSITION_BASE;
    /**
     * When true, positionMultiplier squares the scaled slot value instead of returning it as is.
     */
    public static final ForgeConfigSpec.BooleanValue SQUARE_COMBO_POSITION;
    public static final ForgeConfigSpec.BooleanValue COMBO_POINT_MANA_GROWTH;
    public static final ForgeConfigSpec.DoubleValue COMBO_POINT_PER_MANA;
    public static final ForgeConfigSpec.DoubleValue COMBO_CAST_POINT_EXPERIENCE_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue COMBO_POINT_LEVEL_SCALING;
    public static final ForgeConfigSpec.DoubleValue COMBO_POINT_LEVEL_EXPONENT;
    /**
     * Whole number of points, 0 to 16, default 1.
     */
    public static final ForgeConfigSpec.IntValue INITIAL_COMBO_POINTS;

    /**
     * Effect ratios from here down are mostly defined through percent(), so each accepts 0.0 to
     * 10.0.
     */
    public static final ForgeConfigSpec.DoubleValue ENHANCE_POWER_PER_POSITION;
    public static final ForgeConfigSpec.DoubleValue ENHANCE_EXTRA_SLOWDOWN;
    public static final ForgeConfigSpec.DoubleValue CAST_TIME_REDUCTION_PER_POSITION;
    public static final ForgeConfigSpec.DoubleValue COOLDOWN_REDUCTION_PER_POSITION;
    public static final ForgeConfigSpec.DoubleValue MANA_REFUND_PER_POSITION;
    public static final ForgeConfigSpec.DoubleValue SWIFT_SPEED;
    public static final ForgeConfigSpec.DoubleValue STEADFAST_REDUCTION_PER_POSITION;
    public static final ForgeConfigSpec.DoubleValue STEADFAST_EXTRA_SLOWDOWN;
    public static final ForgeConfigSpec.DoubleValue OVERDRAW_POWER_PER_POSITION;
    public static final ForgeConfigSpec.DoubleValue OVERDRAW_EXTRA_MANA;
    public static final ForgeConfigSpec.DoubleValue FAST_INTERVAL_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue AMPLIFY_MAGIC_DAMAGE_BONUS;
    public static final ForgeConfigSpec.DoubleValue AMPLIFY_FOLLOWING_DAMAGE_PENALTY;
    public static final ForgeConfigSpec.DoubleValue AMPLIFY_MISSING_SPELL_EXTRA_MANA;
    /**
     * Defined directly with a lower bound of 1.0, so a value that passes validation is never zero
     * or fractional below one.
     */
    public static final ForgeConfigSpec.DoubleValue PERSISTENCE_HEALTH_MANA_DIVISOR;
    public static final ForgeConfigSpec.DoubleValue PERSISTENCE_SLOT_DISCOUNT;
    public static final ForgeConfigSpec.DoubleValue COMBO_MAGIC_DAMAGE_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue COMBO_SPELL_POWER_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue COMBO_MANA_REFUND;
    public static final ForgeConfigSpec.DoubleValue TOUGHNESS_DAMAGE_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue INVINCIBLE_CHANCE_PER_SLOT;
    /**
     * Switch read together with RARITY_POWER_MULTIPLIERS when Settings is built.
     */
    public static final ForgeConfigSpec.BooleanValue RARITY_POWER_ENABLED;
    /**
     * The default table in the static block must hold as many entries as this array.
     */
    public static final ForgeConfigSpec.DoubleValue[] RARITY_POWER_MULTIPLIERS = new ForgeConfigSpec.DoubleValue[7];
    /**
     * Defined through percent(), so it accepts 0.0 to 10.0.
     */
    public static final ForgeConfigSpec.DoubleValue MASTERY_POWER_PER_RARITY;

    /**
     * Assigned only after every entry has been defined and all sections popped; register passes
     * this to Forge.
     */
    public static final ForgeConfigSpec SPEC;

    static {
        // Opens the outer section; it is closed by the last pop before build, and the three pushes
        // in this block are matched by three pops.
        BUILDER.push("spell_combo_system");

        // defineInRange takes key, default, minimum and maximum; a value outside the range is not
        // accepted for that key.
        MAX_COMBOS = BUILDER
                .comment("每名玩家可以保存和编辑的连击数量。修改后会限制连击编辑界面与连击轮盘中可选择的连击数量；已保存但超出上限的连击数据不会被删除，重新提高上限后仍可使用。")
                .defineInRange("max_combos", 8, 1, 30);
        // Key "combo_interval_ticks" differs from the field name; the key is what appears in the
        // file.
        COMBO_INTERVAL = BUILDER
                .comment("前一个法术完成后，到下一个法术开始吟唱前的基础等待时间，单位为游戏刻。20游戏刻等于1秒；默认10游戏刻，即0.5秒。高速效果会在此数值基础上缩短等待时间。")
                .defineInRange("combo_interval_ticks", 10, 0, 72000);
        COMBO_SLOWDOWN = BUILDER
                .comment("连击从第一个法术开始吟唱到连击完成或被强制终止期间，持续施加给玩家的基础移动速度降低比例；法术之间的连击间隔也不会移除该修正。0.35表示基础降低35%。该修正与迅捷效果使用同一乘算区间，因此两者会按数值相互抵消。")
                .defineInRange("combo_slowdown", 0.35, 0.0, 1.0);
        COMBO_SLOWDOWN_PER_SPELL = BUILDER
                .comment("连击位置1～8中，每存在一个额外构成法术时追加的移动速度降低比例。0.03表示每个额外法术追加3%减速；0号起手法术不计入。")
                .defineInRange("combo_slowdown_per_additional_spell", 0.03, 0.0, 1.0);
        COMBO_SLOWDOWN_PER_EFFECT = BUILDER
                .comment("连击中每存在一个非“无”的连击效果时追加的移动速度降低比例。0.045表示每个连击效果追加4.5%减速。基础减速与全部追加减速之和最高按100%处理。")
                .defineInRange("combo_slowdown_per_effect", 0.045, 0.0, 1.0);
        COMBO_POSITION_BASE = BUILDER
                .comment("所有按连击位置增强的连击效果所使用的“连击位置基础值”。位置值等于本配置乘以槽位编号：默认值1时，1号位的位置值为1，2号位为2，依此类推。强化、缩时、复效、返还、坚定、透支和连击都会使用该位置值。")
                .defineInRange("combo_position_base", 1.0, 0.0, 100.0);
        // A plain boolean entry with no range.
        SQUARE_COMBO_POSITION = BUILDER
                .comment("是否对最终位置值进行平方计算。关闭时，按位置计算的效果数值等于“效果基础数值 ×（连击位置基础值 × 槽位编号）”；开启时等于“效果基础数值 ×（连击位置基础值 × 槽位编号）²”。例如基础值为2时，1号位和2号位的位置值原本为2和4，开启后用于效果计算的倍率变为4和16。")
                .define("square_combo_position", false);
        // Opens "combo_points"; the rarity multipliers and mastery entry below also sit inside it
        // until the pop that follows them.
        BUILDER.push("combo_points");
        // Integer entry limited to 0–16.
        INITIAL_COMBO_POINTS = BUILDER
                .comment("玩家首次进入世界时获得的初始法术连击点，只取整数，范围为0～16。初始化过程完全静默，不显示命令反馈；每名玩家只执行一次，之后重新登录、死亡重生或切换维度不会再次设置，也不会覆盖玩家已经成长或通过命令修改的数值。")
                .defineInRange("initial_combo_points", 1, 0, 16);
        COMBO_POINT_MANA_GROWTH = BUILDER
                .comment("是否允许玩家通过实际施放法术并消耗法力值来提升法术连击点。关闭后属性仍然存在，也仍可通过命令或其他模组修改，但施法不会自动提供成长。")
                .define("gain_from_mana_spent", true);
        // Rate in points per unit of mana, 0.0 to 16.0.
        COMBO_POINT_PER_MANA = BUILDER
                .comment("未启用等级需求倍率时，每消耗1点法力值提供的法术连击点属性值。默认0.001，即基础情况下累计消耗1000点法力可获得1点法术连击点。")
                .defineInRange("points_per_mana", 0.001, 0.0, 16.0);
        // Multiplier limited to 0.0–100.0.
        COMBO_CAST_POINT_EXPERIENCE_MULTIPLIER = BUILDER
                .comment("使用连击释放法术时，实际消耗法力值所提供的法术连击点成长经验乘数。默认2.0表示连击法术获得2倍成长；1.0表示与普通施法相同；0表示连击内施法不提供成长。该乘数只影响确认属于当前连击步骤的法术，不影响普通施法。若points_per_mana为0，则无论本乘数多大都不会获得成长。")
                .defineInRange("combo_cast_point_experience_multiplier", 2.0, 0.0, 100.0);
        COMBO_POINT_LEVEL_SCALING = BUILDER
                .comment("是否根据下一个整数等级提高法术连击点的成长需求。开启后，成长需求乘以“下一级数值”的指定次方；关闭后所有等级都使用基础成长速度。")
                .define("scale_cost_by_next_level", true);
        // Exponent limited to 0.0–10.0.
        COMBO_POINT_LEVEL_EXPONENT = BUILDER
                .comment("开启等级需求倍率时使用的次方指数。默认2表示平方：0→1倍率为1²，1→2倍率为2²，2→3倍率为3²，因此默认分别需要1000、4000、9000点法力值。")
                .defineInRange("next_level_cost_exponent", 2.0, 0.0, 10.0);
        // Defaults to false, so the rarity multipliers below apply only when this switch is turned
        // on.
        RARITY_POWER_ENABLED = BUILDER
                .comment("是否在普通施法和连击施法时，根据法术稀有度临时提高法术强度。该修正只在实际施法期间生效，不会永久修改玩家属性；启用后也会在法术卷轴提示中显示对应倍率。")
                .define("rarity_power_enabled", false);
        // Index i is the default for rarity tier i. This array must be at least as long as
        // RARITY_POWER_MULTIPLIERS to match the loop below.
        double[] defaultRarityMultipliers = {1.0, 1.25, 1.75, 2.5, 3.5, 4.75, 6.0};
        // Creates one entry per array slot with keys rarity_power_multiplier_0 through
        // rarity_power_multiplier_6, each taking its default from the table at the same index and
        // accepting 0.0 to 100.0.
        for (int rarity = 0; rarity < RARITY_POWER_MULTIPLIERS.length; rarity++) {
            // Tiers 0 through 4 share one comment text, and tiers 5 and 6 share another; only the
            // text differs between the two branches.
            String note = rarity <= 4
                    ? "铁魔法稀有度等级 " + rarity + " 的法术强度倍率。普通至传说由铁魔法提供。"
                    : "稀有度等级 " + rarity + " 的法术强度倍率；只有安装 forbidden_tiers 时才会出现对应等级（5=MYTHIC，6=ANCIENT）。";
            // Stores each entry at its tier index, so RARITY_POWER_MULTIPLIERS[i] is always the
            // entry for tier i.
            RARITY_POWER_MULTIPLIERS[rarity] = BUILDER.comment(note)
                    .defineInRange("rarity_power_multiplier_" + rarity, defaultRarityMultipliers[rarity], 0.0, 100.0);
        }
        // Placed after the rarity loop and still inside combo_points; going through percent()
        // gives it the 0.0–10.0 range.
        MASTERY_POWER_PER_RARITY = percent(
                "mastery_power_per_rarity",
                0.05,
                "精通连击效果按法术稀有度数字等级提供的额外法术强度比例。默认0.015表示每提升一级稀有度增加1.5%，普通（0级）不增加；forbidden_tiers 的5级和6级也会自动使用。\n");
        // Closes combo_points, so the next push starts a sibling section under spell_combo_system.
        BUILDER.pop();

        // Opens "effects"; every entry up to the matching pop is stored under this section.
        BUILDER.push("effects");
        // The key stays amplify_per_position while the field is named ENHANCE_POWER_PER_POSITION;
        // renaming the key would stop existing files from matching it.
        ENHANCE_POWER_PER_POSITION = percent(
                "amplify_per_position",
                0.025,
                "强化效果的法术强度基础比例。为兼容旧配置，配置键仍沿用amplify_per_position。最终加成为本数值乘以全局连击位置倍率；默认每个位置增加2.5%法术强度。");
        ENHANCE_EXTRA_SLOWDOWN = percent(
                "enhance_extra_slowdown",
                0.1,
                "强化效果在当前法术开始到下一法术开始期间额外施加的移动速度降低比例。默认0.1表示额外降低10%移动速度。");
        CAST_TIME_REDUCTION_PER_POSITION = percent(
                "cast_time_reduction_per_position",
                0.05,
                "缩时效果的吟唱时间缩减基础比例。最终缩减为本数值乘以全局连击位置倍率；默认配置下仍等同于每个位置提供5%吟唱缩减。");
        COOLDOWN_REDUCTION_PER_POSITION = percent(
                "cooldown_reduction_per_position",
                0.05,
                "复效效果的冷却时间缩减基础比例。最终缩减为本数值乘以全局连击位置倍率；默认配置下仍等同于每个位置提供5%冷却缩减。");
        MANA_REFUND_PER_POSITION = percent(
                "mana_refund_per_position",
                0.05,
                "返还效果的法力返还基础比例。法术完成后的返还量为该法术基础法力消耗乘以本数值，再乘以全局连击位置倍率；默认每个位置返还5%。");
        SWIFT_SPEED = percent(
                "swift_speed_bonus",
                0.25,
                "迅捷效果在当前法术开始到下一法术开始期间提供的移动速度提升比例。默认0.25表示提升25%；该数值可与连击减速及坚定额外减速相互抵消。");
        STEADFAST_REDUCTION_PER_POSITION = percent(
                "steadfast_reduction_per_position",
                0.08,
                "坚定效果在当前法术开始到下一法术开始期间提供的伤害减免基础比例。最终减伤为本数值乘以全局连击位置倍率，且不超过100%；默认每个位置提供8%减伤。");
        STEADFAST_EXTRA_SLOWDOWN = percent(
                "steadfast_extra_slowdown",
                0.2,
                "坚定效果在当前法术开始到下一法术开始期间额外施加的移动速度降低比例。默认0.2表示额外降低20%。");
        OVERDRAW_POWER_PER_POSITION = percent(
                "overdraw_power_per_position",
                0.05,
                "透支效果在玩家至少能支付原始法力消耗时提供的额外法术强度基础比例。最终加成为本数值乘以全局连击位置倍率；默认每个位置增加5%法术强度。");
        // Written out in full rather than through percent(), but with the same 0.0–10.0 range.
        OVERDRAW_EXTRA_MANA = BUILDER
                .comment("透支效果相对于原始法力消耗追加的法力比例。默认0.5表示理想消耗为原始消耗的150%；玩家只要能支付原始消耗就可以开始，若不足150%，会扣光当前全部法力后继续施法。")
                .defineInRange("overdraw_extra_mana", 0.5, 0.0, 10.0);
        // Limited to 0.0–10.0 like the other ratios.
        FAST_INTERVAL_REDUCTION = percent(
                "fast_interval_reduction",
                0.5,
                "高速效果对当前法术与上一法术之间连击间隔的缩短比例。默认0.5表示缩短50%；数值达到或超过1时，间隔会被缩短至0游戏刻。");
        AMPLIFY_MAGIC_DAMAGE_BONUS = percent(
                "amplify_magic_damage_bonus",
                0.2,
                "新版增幅在当前法术开始到下一法术开始期间提供的魔法伤害提升比例。默认0.2表示提升20%，只影响伤害类型位于spell_combo_system:magic_damage标签且伤害源施法者为该玩家的伤害。");
        AMPLIFY_FOLLOWING_DAMAGE_PENALTY = percent(
                "amplify_following_damage_penalty",
                0.2,
                "新版增幅对之后两个连击法术期间施加的魔法伤害降低比例。默认0.2表示每个尚未结束的增幅后效降低20%；多个增幅后效可以同时存在并叠加。");
        AMPLIFY_MISSING_SPELL_EXTRA_MANA = percent(
                "amplify_missing_spell_extra_mana",
                0.5,
                "新版增幅在后续法术不足两个时，每缺少一个后续法术追加的原始法力消耗比例。默认0.5：只剩一个后续法术时额外消耗50%，没有后续法术时额外消耗100%；无法完整支付时该步骤不能施法并中断连击。");
        // The only effect entry with a range other than 0.0–10.0: it accepts 1.0 to 1000000.0.
        PERSISTENCE_HEALTH_MANA_DIVISOR = BUILDER
                .comment("执着效果将缺失法力转化为生命值代价时使用的除数。生命值代价=玩家最大生命值×缺失法力值÷本数值×槽位折扣。默认200；代价直接通过setHealth扣除，不创建伤害事件。")
                .defineInRange("persistence_health_mana_divisor", 200.0, 1.0, 1000000.0);
        PERSISTENCE_SLOT_DISCOUNT = percent(
                "persistence_slot_discount",
                0.1,
                "执着效果按内部连击位置提供的生命值代价折扣。默认0.1：第一个可设置效果的位置（内部位置1，即界面第二个槽位）为90%，内部位置2为80%，依此类推；最终折扣不会低于0。");
        COMBO_MAGIC_DAMAGE_REDUCTION = percent(
                "combo_magic_damage_reduction_per_position",
                0.1,
                "连击效果在当前步骤期间每个连击位置降低的魔法伤害比例。默认0.1表示每个位置降低10%，只影响spell_combo_system:magic_damage标签内的伤害。");
        COMBO_SPELL_POWER_REDUCTION = percent(
                "combo_spell_power_reduction_per_position",
                0.025,
                "连击效果在当前步骤期间每个连击位置降低的法术强度比例。默认0.025表示每个位置降低2.5%法术强度。");
        COMBO_MANA_REFUND = percent(
                "combo_mana_refund_per_position",
                0.08,
                "连击效果在当前法术施法结束后，每个连击位置返还的原始法力消耗比例。默认0.08表示每个位置返还8%。");
        TOUGHNESS_DAMAGE_REDUCTION = percent(
                "toughness_damage_reduction",
                0.25,
                "强韧效果在当前法术期间及下一个连击法术期间提供的伤害减免比例。默认0.25表示减伤25%；连续两个强韧不会在同一步叠加，只保留一份减伤。");
        INVINCIBLE_CHANCE_PER_SLOT = percent(
                "invincible_chance_per_slot",
                0.2,
                "无敌效果按内部连击位置提供的闪避概率。默认0.2：第一个可设置效果的位置为20%，下一位置为40%，依此类推，最高按100%处理。每个连击仅第一个无敌生效，后续无敌视为无效果。");
        // Closes "effects".
        BUILDER.pop();

        // Closes the outer section; build must come after this pop.
        BUILDER.pop();
        // Freezes the builder's entries into the spec; entries defined after this line would not
        // be part of SPEC.
        SPEC = BUILDER.build();
    }

    /**
     * Private, so the class is never instantiated and is used only through its static members.
     */
    private ComboConfig() {
    }

    /**
     * Attaches the comment, then defines a ranged double under whatever section is currently
     * pushed. The bounds are fixed at 0.0 and 10.0, so a ratio may go up to 10 times, and each
     * call adds one entry to BUILDER in call order.
     */
    private static ForgeConfigSpec.DoubleValue percent(String path, double value, String comment) {
        // The comment must be set before defineInRange, because the builder attaches it to the
        // next entry it defines.
        return BUILDER.comment(comment).defineInRange(path, value, 0.0, 10.0);
    }

    /**
     * Registers SPEC as a COMMON config stored in the file named here.
     */
    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "spell_combo_system-common.toml");
    }

    /**
     * Reads every entry once, at the moment of the call, and returns the values as a Settings
     * record. Later edits to the config do not change a record that has already been built. The
     * arguments must follow the record's component order, since they are positional.
     */
    public static Settings settings() {
        return new Settings(
                MAX_COMBOS.get(),
                COMBO_INTERVAL.get(),
                COMBO_SLOWDOWN.get(),
                COMBO_SLOWDOWN_PER_SPELL.get(),
                COMBO_SLOWDOWN_PER_EFFECT.get(),
                COMBO_POSITION_BASE.get(),
                SQUARE_COMBO_POSITION.get(),
                INITIAL_COMBO_POINTS.get(),
                COMBO_POINT_MANA_GROWTH.get(),
                COMBO_POINT_PER_MANA.get(),
                COMBO_CAST_POINT_EXPERIENCE_MULTIPLIER.get(),
                COMBO_POINT_LEVEL_SCALING.get(),
                COMBO_POINT_LEVEL_EXPONENT.get(),
                ENHANCE_POWER_PER_POSITION.get(),
                ENHANCE_EXTRA_SLOWDOWN.get(),
                CAST_TIME_REDUCTION_PER_POSITION.get(),
                COOLDOWN_REDUCTION_PER_POSITION.get(),
                MANA_REFUND_PER_POSITION.get(),
                SWIFT_SPEED.get(),
                STEADFAST_REDUCTION_PER_POSITION.get(),
                STEADFAST_EXTRA_SLOWDOWN.get(),
                OVERDRAW_POWER_PER_POSITION.get(),
                OVERDRAW_EXTRA_MANA.get(),
                FAST_INTERVAL_REDUCTION.get(),
                AMPLIFY_MAGIC_DAMAGE_BONUS.get(),
                AMPLIFY_FOLLOWING_DAMAGE_PENALTY.get(),
                AMPLIFY_MISSING_SPELL_EXTRA_MANA.get(),
                PERSISTENCE_HEALTH_MANA_DIVISOR.get(),
                PERSISTENCE_SLOT_DISCOUNT.get(),
                COMBO_MAGIC_DAMAGE_REDUCTION.get(),
                COMBO_SPELL_POWER_REDUCTION.get(),
                COMBO_MANA_REFUND.get(),
                TOUGHNESS_DAMAGE_REDUCTION.get(),
                INVINCIBLE_CHANCE_PER_SLOT.get(),
                RARITY_POWER_ENABLED.get(),
                rarityPowerMultipliers(),
                MASTERY_POWER_PER_RARITY.get());
    }

    /**
     * Builds a fresh array the length of RARITY_POWER_MULTIPLIERS and fills it with each tier's
     * current value.
     */
    private static double[] rarityPowerMultipliers() {
        double[] values = new double[RARITY_POWER_MULTIPLIERS.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = RARITY_POWER_MULTIPLIERS[i].get();
        }
        return values;
    }

    /**
     * Value snapshot of the whole config; the order of its components is the order encode writes
     * and decode reads.
     */
    public record Settings(int maxCombos, int comboInterval, double comboSlowdown, double comboSlowdownPerSpell,
                           double comboSlowdownPerEffect, double comboPositionBase, boolean squareComboPosition,
                           int initialComboPoints,
                           boolean comboPointManaGrowth, double comboPointPerMana,
                           double comboCastPointExperienceMultiplier, boolean comboPointLevelScaling,
                           double comboPointLevelExponent, double enhancePower, double enhanceExtraSlowdown,
                           double castTimeReduction, double cooldownReduction, double manaRefund, double swiftSpeed,
                           double steadfastReduction,
                           double steadfastExtraSlowdown, double overdrawPower, double overdrawExtraMana,
                           double fastIntervalReduction, double amplifyMagicDamageBonus,
                           double amplifyFollowingDamagePenalty, double amplifyMissingSpellExtraMana,
                           double persistenceHealthManaDivisor, double persistenceSlotDiscount,
                           double comboMagicDamageReduction, double comboSpellPowerReduction,
                           double comboManaRefund, double toughnessDamageReduction, double invincibleChancePerSlot,
                           boolean rarityPowerEnabled, double[] rarityPowerMultipliers, double masteryPowerPerRarity) {
        /**
         * Writes every component in declaration order: the three ints with m_130130_, the doubles
         * with writeDouble and the booleans with writeBoolean. The rarity array carries no length
         * prefix, so both sides depend on RARITY_POWER_MULTIPLIERS having the same length. Any
         * reordering here must be mirrored in decode.
         */
        public void encode(FriendlyByteBuf buf) {
            // maxCombos and comboInterval come first; decode reads them back with the first two
            // m_130242_ calls.
            buf.m_130130_(maxCombos);
            buf.m_130130_(comboInterval);
            buf.writeDouble(comboSlowdown);
            buf.writeDouble(comboSlowdownPerSpell);
            buf.writeDouble(comboSlowdownPerEffect);
            buf.writeDouble(comboPositionBase);
            buf.writeBoolean(squareComboPosition);
            // initialComboPoints sits between squareComboPosition and comboPointManaGrowth,
            // matching the third m_130242_ in decode.
            buf.m_130130_(initialComboPoints);
            buf.writeBoolean(comboPointManaGrowth);
            buf.writeDouble(comboPointPerMana);
            buf.writeDouble(comboCastPointExperienceMultiplier);
            buf.writeBoolean(comboPointLevelScaling);
            buf.writeDouble(comboPointLevelExponent);
            buf.writeDouble(enhancePower);
            buf.writeDouble(enhanceExtraSlowdown);
            buf.writeDouble(castTimeReduction);
            buf.writeDouble(cooldownReduction);
            buf.writeDouble(manaRefund);
            buf.writeDouble(swiftSpeed);
            buf.writeDouble(steadfastReduction);
            buf.writeDouble(steadfastExtraSlowdown);
            buf.writeDouble(overdrawPower);
            buf.writeDouble(overdrawExtraMana);
            buf.writeDouble(fastIntervalReduction);
            buf.writeDouble(amplifyMagicDamageBonus);
            buf.writeDouble(amplifyFollowingDamagePenalty);
            buf.writeDouble(amplifyMissingSpellExtraMana);
            buf.writeDouble(persistenceHealthManaDivisor);
            buf.writeDouble(persistenceSlotDiscount);
            buf.writeDouble(comboMagicDamageReduction);
            buf.writeDouble(comboSpellPowerReduction);
            buf.writeDouble(comboManaRefund);
            buf.writeDouble(toughnessDamageReduction);
            buf.writeDouble(invincibleChancePerSlot);
            // The boolean switch goes before the multiplier array, and masteryPowerPerRarity comes
            // after it, in the same order decode reads them.
            buf.writeBoolean(rarityPowerEnabled);
            // Always writes exactly RARITY_POWER_MULTIPLIERS.length values whatever this array's
            // length. A shorter array throws here, and a longer one is silently truncated.
            for (int i = 0; i < RARITY_POWER_MULTIPLIERS.length; i++) {
                buf.writeDouble(rarityPowerMultipliers[i]);
            }
            buf.writeDouble(masteryPowerPerRarity);
        }

        /**
         * Java evaluates constructor arguments from left to right, so each read consumes the
         * buffer in the same order encode wrote it. After the three leading int/boolean groups
         * come 22 doubles in a row (the exponent plus 21 effect values), then the rarity switch,
         * the array and the mastery value.
         */
        public static Settings decode(FriendlyByteBuf buf) {
            return new Settings(buf.m_130242_(), buf.m_130242_(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readBoolean(), buf.m_130242_(),
                    buf.readBoolean(), buf.readDouble(), buf.readDouble(), buf.readBoolean(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readBoolean(), readRarityPowerMultipliers(buf),
                    buf.readDouble());
        }

        /**
         * Allocates the array from the local constant rather than from anything in the buffer, so
         * it always holds as many values as RARITY_POWER_MULTIPLIERS has entries.
         */
        private static double[] readRarityPowerMultipliers(FriendlyByteBuf buf) {
            // The count must match the loop in encode.
            double[] values = new double[RARITY_POWER_MULTIPLIERS.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = buf.readDouble();
            }
            return values;
        }

        /**
         * Scales the slot number by comboPositionBase and squares the result when
         * squareComboPosition is set. A negative position is clamped to 0, so the result is 0. For
         * example, base 1.5 at position 2 gives 3.0, or 9.0 when squared.
         */
        public double positionMultiplier(int position) {
            double scaled = comboPositionBase * Math.max(0, position);
            return squareComboPosition ? scaled * scaled : scaled;
        }

        /**
         * Returns the configured multiplier for the given rarity tier.
         * Tiers outside the configured range fall back to tier 5.
         */
        public double rarityPowerMultiplier(int rarityTier) {
            // With the seven-entry table, tier 3 maps to index 3, which gives 2.5 by default,
            // while tier 7 or tier -1 maps to index 5, which gives 4.75 by default.
            int index = rarityTier >= 0 && rarityTier < rarityPowerMultipliers.length ? rarityTier : 5;
            return rarityPowerMultipliers[index];
        }
    }
}
