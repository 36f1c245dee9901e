package com.jalvodex.mixin.event.entity.ct.copy_cursed_speech;

import com.jalvodex.event.entity.ct.copy_cursed_speech.CopyCursedSpeechHandService;

import net.mcreator.jujutsucraft.procedures.TechniqueImitation1Procedure;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Redirect the loudspeaker command to handle off-hand awareness.
 *
 * Copy Cursed Speech uses {@code give @s jujutsucraft:loudspeaker} to give
 * the loudspeaker item.
 *
 * This redirect:
 * 1. Detects when the command is the loudspeaker command
 * 2. Lets {@link CopyCursedSpeechHandService} handle the generation for players;
 *    a result of -1 falls back to running the original command
 */
@Mixin(value = TechniqueImitation1Procedure.class, priority = 1000)
public class TechniqueImitation1ProcedureMixin {
    
    /**
     * Replaces every command call in execute, not only the loudspeaker one, so anything not
     * matched below must still run the command unchanged. require = 0 lets the mod load if the
     * call is absent.
     */
    @Redirect(
        method = "execute",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/commands/Commands;m_230957_(Lnet/minecraft/commands/CommandSourceStack;Ljava/lang/String;)I"),
        remap = false,
        require = 0
    )
    private static int jjt$generateLoudspeakerWithOffhandAwareness(Commands instance, CommandSourceStack source, String command) {
        if (source == null || command == null) {
            // Neither command nor source is run here; the call reports 0 as its result.
            return 0;
        }
        // Exact string match; any other spacing or arguments goes straight to the command.
        if (!"give @s jujutsucraft:loudspeaker".equals(command)) {
            return instance.m_230957_(source, command);
        }
        
        // Only players get the hand-aware path; other sources run the command.
        if (!(source.m_81373_() instanceof Player player)) {
            return instance.m_230957_(source, command);
        }
        
        int result = CopyCursedSpeechHandService.handleLoudspeakerGenerationForPlayer(player);
        // -1 means the service declined, so the plain give command runs instead.
        if (result == -1) {
            return instance.m_230957_(source, command);
        }
        return result;
    }
    
}
