/*
 * Adjusts an int constant `2` inside the domain-confirmation procedure's `execute`, returning it
 * unchanged.
 */
package com.jalvodex.mixin.world.de;

import net.mcreator.jujutsucraft.procedures.LogicConfilmDomainProcedure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(value = LogicConfilmDomainProcedure.class, priority = 1000)
public class LogicConfilmDomainProcedureMixin {

    /**
     * With `require = 0`, the mixin still applies without error when no matching constant is
     * found.
     */
    @ModifyConstant(method = "execute",
            constant = @Constant(intValue = 2), remap = false, require = 0)
    private static int jjt$brainDamageAmpThreshold(int constant) {
        // 상수 2를 그대로 돌려준다(원래 동작 유지).
        return constant;
    }
}
