package com.bellalix.maidassemblyline.handmade.bellows;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * What the bellows does to the air between the maid and the work.
 *
 * <p>A stream of particles runs from the nozzle to the site, and a puff
 * appears at the site when something was processed. The particles show which
 * medium was blown.
 */
public final class BellowsParticles {

	/** How far in front of the maid the nozzle sits. */
	private static final double MUZZLE_FORWARD = 0.4;

	/** Roughly the maid's hands, which is what is holding the bellows. */
	private static final double MUZZLE_HEIGHT = 1.1;

	/** How many stream particles are laid down per block of distance. */
	private static final double STREAM_DENSITY = 6.0;

	/** A floor and ceiling on how many particles the stream has. */
	private static final int STREAM_MIN = 4;
	private static final int STREAM_MAX = 24;

	private static final double STREAM_SPREAD = 0.06;

	/** The puff at the site is a bigger, softer thing than the stream. */
	private static final int PUFF_COUNT = 12;
	private static final double PUFF_SPREAD = 0.35;
	private static final double PUFF_SPEED = 0.02;

	/** How far above the site's centre the puff appears. */
	private static final double PUFF_HEIGHT = 0.5;

	/**
	 * The particles for each medium, stream first and puff second.
	 */
	private static final Medium BLASTING = new Medium(ParticleTypes.f_123744_, ParticleTypes.f_123755_);
	/**
	 * The splashing puff is coloured dust, (0, 1/3, 1) at size 1, rather than a plain particle
	 * type.
	 */
	private static final Medium SPLASHING = new Medium(ParticleTypes.f_123795_, new DustParticleOptions(new Vector3f(0.0f, 0.33333334f, 1.0f), 1.0f));
	private static final Medium SMOKING = new Medium(ParticleTypes.f_123762_, ParticleTypes.f_123759_);
	/**
	 * Haunting uses the same particle for both the stream and the puff.
	 */
	private static final Medium HAUNTING = new Medium(ParticleTypes.f_123745_, ParticleTypes.f_123745_);

	private BellowsParticles() {
	}

	/**
	 * Blow a gust from the nozzle to the site.
	 *
	 * <p>The stream is drawn every blow; {@code processed} only decides whether
	 * the puff at the site appears.
	 */
	public static void blast(ServerLevel level, EntityMaid maid, BlockPos site, FanProcessingType medium, boolean processed) {
		Medium particles = forType(medium);
		// A type outside the four known media draws nothing at all, not even the puff.
		if (particles == null) return;

		Vec3 source = muzzle(maid);
		Vec3 target = Vec3.m_82512_(site);
		stream(level, source, target, particles.stream());
		if (processed) {
			puff(level, target, particles.puff());
		}
	}

	/**
	 * Lay particles along the line from the nozzle to the site.
	 */
	private static void stream(ServerLevel level, Vec3 from, Vec3 to, ParticleOptions particle) {
		Vec3 along = to.m_82546_(from);
		// The length times 6 is truncated and then clamped to 4..24. At 2.5 blocks that gives 15
		// particles; at 0.5 blocks, 3 is raised to 4; at 5 blocks, 30 is capped at 24.
		int steps = Mth.m_14045_((int) (along.m_82553_() * STREAM_DENSITY), STREAM_MIN, STREAM_MAX);
		for (int i = 0; i < steps; i++) {
			// Since i stops at steps - 1, the first particle sits at the nozzle and the last falls
			// one step short of the site.
			Vec3 at = from.m_82549_(along.m_82490_((double) i / steps));
			// One particle per point, with a small spread and zero speed, keeps the stream a thin,
			// still line.
			level.m_8767_(particle, at.f_82479_, at.f_82480_, at.f_82481_, 1, STREAM_SPREAD, STREAM_SPREAD, STREAM_SPREAD, 0.0);
		}
	}

	/**
	 * A puff where the blast landed.
	 */
	private static void puff(ServerLevel level, Vec3 site, ParticleOptions particle) {
		level.m_8767_(particle,
			site.f_82479_, site.f_82480_ + PUFF_HEIGHT, site.f_82481_,
			PUFF_COUNT, PUFF_SPREAD, PUFF_SPREAD, PUFF_SPREAD,
			PUFF_SPEED);
	}

	/** The nozzle, out in front of the maid and held up at her hands. */
	private static Vec3 muzzle(EntityMaid maid) {
		// The factor turns degrees into radians for the trig calls.
		float yaw = maid.f_20883_ * 0.017453292F;
		double x = -Mth.m_14031_(yaw);
		double z = Mth.m_14089_(yaw);
		return new Vec3(maid.m_20185_() + x * MUZZLE_FORWARD, maid.m_20186_() + MUZZLE_HEIGHT, maid.m_20189_() + z * MUZZLE_FORWARD);
	}

	private static @Nullable Medium forType(FanProcessingType type) {
		if (type == AllFanProcessingTypes.BLASTING)  return BLASTING;
		if (type == AllFanProcessingTypes.SPLASHING) return SPLASHING;
		if (type == AllFanProcessingTypes.SMOKING)   return SMOKING;
		if (type == AllFanProcessingTypes.HAUNTING)  return HAUNTING;
		return null;
	}

	private record Medium(ParticleOptions stream, ParticleOptions puff) {
	}
}
