// Stand-in for Forge's PlayerInteractEvent.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends Event {
    public static class RightClickBlock extends PlayerInteractEvent {
        private final Level level;
        private final Player player;
        private final InteractionHand hand;
        private final BlockHitResult hitVec;

        /**
         * Unlike Forge's event, this stub has no use-block or use-item results and takes its level
         * as a separate argument.
         */
        public RightClickBlock(Level level, Player player, InteractionHand hand, BlockHitResult hitVec) {
            this.level = level;
            this.player = player;
            this.hand = hand;
            this.hitVec = hitVec;
        }

        public Level getLevel() {
            return level;
        }

        public Player getEntity() {
            return player;
        }

        public InteractionHand getHand() {
            return hand;
        }

        public BlockPos getPos() {
            return hitVec.m_82425_();
        }

        public BlockHitResult getHitVec() {
            return hitVec;
        }
    }
}
