package com.syvemex.mob;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The shark's whole predation sequence, driven as a small phase machine:
 *
 * <pre>
 *   APPROACH -> CIRCLE    (once within range of the quarry)
 *   CIRCLE   -> WINDUP    (after the circling timer runs out)
 *   WINDUP   -> CHARGE    (after WINDUP_TICKS)
 *   CHARGE   -> WITHDRAW  (bites once the charge connects)
 *   CHARGE   -> CIRCLE    (charge timed out without a bite)
 *   WITHDRAW -> CIRCLE    (re-attacks after the withdrawal window)
 *   LOITER   -> CIRCLE    (quarry became huntable again)
 * </pre>
 *
 * <p>During WINDUP the shark slows almost to a halt, then CHARGE accelerates it at
 * {@value #CHARGE_SPEED} in a straight line. The player can <em>parry</em>: a parry
 * since the current phase began breaks a WINDUP or CHARGE and sends the shark back
 * to CIRCLE.
 *
 * <p><b>LOITER:</b> when the quarry is not huntable (see {@link SharkEntity#isHuntable}),
 * the shark circles deeper for up to {@value #LOITER_TICKS} ticks. It cannot enter
 * WINDUP, CHARGE, or WITHDRAW while in LOITER; after the timer expires the goal ends.
 *
 * <p>We <strong>deliberately</strong> bypass the vanilla MeleeAttackGoal
 * (which paths the mob directly at the player). The shark never approaches
 * directly — it navigates to a circling position, then charges separately.
 *
 * <p>The goal only runs while the shark is in water.
 */
public class SharkHuntGoal extends Goal {

    private static final int WINDUP_TICKS    = 12;   // open-jaw wind-up (animation)
    private static final int CHARGE_MAX      = 40;   // charge gives up after these ticks
    private static final int WITHDRAW_TICKS  = 30;   // back off after a bite
    private static final int STALK_BITTEN    = 180;  // circle after a connected bite
    private static final int STALK_PARRIED   = 60;   // circle after being parried
    private static final int STALK_FIRST     = 70;   // brief stalk on acquire
    private static final int LOITER_TICKS    = 400;  // ~20 s

    private static final double CIRCLE_RADIUS = 9.0;
    private static final double CIRCLE_RATE   = 0.055; // rad/tick while circling
    private static final double CHARGE_SPEED  = 0.40;
    private static final double WINDUP_SPEED  = 0.06;
    private static final double BITE_REACH    = 0.35; // inflation beyond the shark's box

    private enum Phase { APPROACH, CIRCLE, WINDUP, CHARGE, WITHDRAW, LOITER }

    private final SharkEntity shark;
    private LivingEntity quarry;
    private Phase phase = Phase.APPROACH;
    private int timer;
    private int phaseStart;
    private double angle;        // circling angle around the quarry
    private int orbitDir = 1;    // circling direction: ±1
    private Vec3 withdrawTo = Vec3.ZERO;
    private int repathIn;

    public SharkHuntGoal(SharkEntity shark) {
        this.shark = shark;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * Only a player target can start the hunt. Creatures picked by the prey target goal never
     * start it.
     */
    @Override
    public boolean canUse() {
        LivingEntity target = shark.getTarget();
        return target instanceof Player && target.isAlive() && shark.isInWater();
    }

    @Override
    public boolean canContinueToUse() {
        if (quarry == null || !quarry.isAlive() || !shark.isInWater()) return false;

        // Stop once the quarry is no longer worth loitering around.
        if (!SharkEntity.worthLoitering(quarry, shark.level().getGameTime())) return false;

        // The quarry having left the shark's own follow range ends the hunt.
        double follow = shark.getAttributeValue(Attributes.FOLLOW_RANGE);
        // The 1.4 factor applies to the squared distance, so the limit is about 1.18 times the
        // follow range. A range of 32 allows roughly 37.9 blocks.
        if (shark.distanceToSqr(quarry) > follow * follow * 1.4) return false;

        // During active phases: also stop if the target goal dropped the quarry.
        return phase == Phase.LOITER || shark.getTarget() != null;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        quarry = shark.getTarget();
        orbitDir = shark.getRandom().nextBoolean() ? 1 : -1;
        angle = shark.getRandom().nextDouble() * Math.PI * 2;
        repathIn = 0;
        // APPROACH ends on distance alone, so its timer is left at zero.
        enter(Phase.APPROACH, 0);
    }

    @Override
    public void stop() {
        quarry = null;
        shark.setPhase(SharkEntity.PHASE_CRUISE);
        shark.setAggressive(false);
        shark.getNavigation().stop();
    }

    /** Enters {@code next} with {@code ticks} on the clock, tracking the parry window. */
    private void enter(Phase next, int ticks) {
        // Only the server plays the wind-up sound. A null player excludes nobody from hearing it.
        if (next == Phase.WINDUP && !shark.level().isClientSide()) {
            shark.level().playSound(null, shark.getX(), shark.getY(), shark.getZ(),
                    SoundEvents.DOLPHIN_SWIM, SoundSource.HOSTILE, 1.4f, 0.55f);
        }
        this.phase = next;
        this.timer = ticks;
        this.phaseStart = shark.tickCount;
        // Zeroing this makes the next phase issue its first navigation order on its first tick.
        this.repathIn = 0;
        // This is the synced phase byte: 1 covers every movement phase and 2 to 4 the attack
        // phases, while stop() resets it to 0.
        shark.setPhase(switch (next) {
            case APPROACH, CIRCLE, LOITER -> SharkEntity.PHASE_CIRCLE;
            case WINDUP -> SharkEntity.PHASE_WINDUP;
            case CHARGE -> SharkEntity.PHASE_CHARGE;
            case WITHDRAW -> SharkEntity.PHASE_WITHDRAW;
        });
        shark.setAggressive(next == Phase.WINDUP || next == Phase.CHARGE);
    }

    /** Whether the player parried the shark since the current phase began. */
    private boolean parried() {
        // Converts the phase start from the shark's own tick count into game time. With gameTime
        // 5000 and 12 ticks since phaseStart, the parry window opens at 4988.
        long since = shark.level().getGameTime() - (shark.tickCount - phaseStart);
        return shark.wasParriedSince(since);
    }

    /**
     * Huntability is checked every tick before the phase runs, so a switch made here takes effect
     * in the same tick.
     */
    @Override
    public void tick() {
        LivingEntity hunted = quarry;
        if (hunted == null) return;

        // The quarry stopped being huntable: the shark enters LOITER and circles
        // for a while, sizing it up.
        boolean huntable = SharkEntity.isHuntable(hunted, shark.level().getGameTime());
        // LOITER is entered only from another phase, so its timer is not reset on every tick that
        // the quarry stays unhuntable.
        if (!huntable && phase != Phase.LOITER) {
            enter(Phase.LOITER, LOITER_TICKS);
        } else if (huntable && phase == Phase.LOITER) {
            // Quarry is huntable again: back to circling
            enter(Phase.CIRCLE, STALK_FIRST);
        }
        shark.getLookControl().setLookAt(hunted, 30f, 30f);
        // This runs after any switch above, so a LOITER or CIRCLE entered here loses one tick at
        // once. Phases entered inside the phase methods keep their full count until the next tick.
        if (timer > 0) timer--;

        switch (phase) {
            case APPROACH -> tickApproach(hunted);
            case CIRCLE, LOITER -> tickCircle(hunted);
            case WINDUP -> tickWindup(hunted);
            case CHARGE -> tickCharge(hunted);
            case WITHDRAW -> tickWithdraw();
        }
    }

    // ---- phases ----------------------------------------------------------------------------

    private void tickApproach(LivingEntity hunted) {
        // 169 is 13 squared, so circling starts within 13 blocks, a little outside the 9-block
        // orbit radius.
        if (shark.distanceToSqr(hunted) < 169.0) {
            enter(Phase.CIRCLE, STALK_FIRST);
            return;
        }
        if (--repathIn <= 0) {
            repathIn = 10;
            shark.getNavigation().moveTo(hunted, 1.0);
        }
    }

    private void tickCircle(LivingEntity hunted) {
        // At 0.055 rad per tick, one full orbit takes about 114 ticks.
        angle += CIRCLE_RATE * orbitDir;
        if (--repathIn <= 0) {
            repathIn = 8;
            // Aim a little ahead of the current angle around the circle: a path
            // toward the moving lead point traces the orbit as the angle turns.
            double lead = angle + 0.5 * orbitDir;
            double x = hunted.getX() + Math.cos(lead) * CIRCLE_RADIUS;
            double z = hunted.getZ() + Math.sin(lead) * CIRCLE_RADIUS;
            // LOITER: the shark keeps a deeper circle.
            double y = hunted.getY() + (phase == Phase.LOITER ? -3.5 : -1.0);
            shark.getNavigation().moveTo(x, y, z, 1.0);
        }
        // Only CIRCLE leads to WINDUP. LOITER shares the movement but can only run out.
        if (phase == Phase.CIRCLE && timer <= 0) {
            enter(Phase.WINDUP, WINDUP_TICKS);
        } else if (phase == Phase.LOITER && timer <= 0) {
            // The loiter timer expired: drop the quarry.
            quarry = null; // triggers canContinueToUse() == false
        }
    }

    private void tickWindup(LivingEntity hunted) {
        // Navigation is stopped so that no path overrides the velocity set directly below.
        shark.getNavigation().stop();
        if (parried()) {
            enter(Phase.CIRCLE, STALK_PARRIED);
            return;
        }
        Vec3 dir = hunted.position().subtract(shark.position()).normalize();
        faceAlong(dir);
        shark.setDeltaMovement(dir.scale(WINDUP_SPEED));
        if (timer <= 0) enter(Phase.CHARGE, CHARGE_MAX);
    }

    private void tickCharge(LivingEntity hunted) {
        shark.getNavigation().stop();
        if (parried()) {
            enter(Phase.CIRCLE, STALK_PARRIED);
            return;
        }
        // Aims from the shark's mid-height to the quarry's, not from foot to foot.
        Vec3 to = hunted.position().add(0, hunted.getBbHeight() * 0.5, 0)
                .subtract(shark.position().add(0, shark.getBbHeight() * 0.5, 0));
        // A near-zero offset cannot be normalized, so the shark keeps charging along its current
        // look direction.
        Vec3 dir = to.lengthSqr() < 1.0e-6 ? shark.getLookAngle() : to.normalize();
        faceAlong(dir);
        shark.setDeltaMovement(dir.scale(CHARGE_SPEED));

        AABB reach = shark.getBoundingBox().inflate(BITE_REACH);
        if (reach.intersects(hunted.getBoundingBox())) {
            // Damage is dealt only on the server level, but both sides switch to WITHDRAW.
            if (shark.level() instanceof ServerLevel serverLevel) {
                shark.doHurtTarget(serverLevel, hunted);
            }
            // The retreat point lies 14 blocks further along the charge line, so the shark swims
            // on past the quarry instead of turning back.
            withdrawTo = shark.position().add(dir.scale(14.0));
            enter(Phase.WITHDRAW, WITHDRAW_TICKS);
            return;
        }
        // A charge that never connects returns to circling with the short stalk.
        if (timer <= 0) enter(Phase.CIRCLE, STALK_FIRST);
    }

    private void tickWithdraw() {
        if (--repathIn <= 0) {
            repathIn = 10;
            shark.getNavigation().moveTo(withdrawTo.x, withdrawTo.y, withdrawTo.z, 1.2);
        }
        if (timer <= 0) enter(Phase.CIRCLE, STALK_BITTEN);
    }

    /** Points the shark's body along {@code dir} — rotation only, glide comes from velocity. */
    private void faceAlong(Vec3 dir) {
        // Minecraft yaw 0 faces +Z, hence the 90-degree offset. Direction (0, 0, 1) gives atan2 of
        // 90 and a yaw of 0.
        float yaw = (float) (Mth.atan2(dir.z, dir.x) * (180.0 / Math.PI)) - 90f;
        float pitch = (float) -(Mth.atan2(dir.y, Math.sqrt(dir.x * dir.x + dir.z * dir.z))
                * (180.0 / Math.PI));
        shark.setYRot(yaw);
        shark.yBodyRot = yaw;
        shark.yHeadRot = yaw;
        // Pitch is clamped to 60 degrees either way, while yaw is not limited.
        shark.setXRot(Mth.clamp(pitch, -60f, 60f));
    }
}
