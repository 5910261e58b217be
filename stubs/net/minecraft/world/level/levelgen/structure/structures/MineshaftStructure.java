// Stand-in for Minecraft's MineshaftStructure (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.structures;

import com.mojang.serialization.Codec;
import net.minecraft.util.StringRepresentable;

public class MineshaftStructure {
    public enum Type implements StringRepresentable {
        NORMAL("normal"),
        MESA("mesa");

        public static final Codec<Type> CODEC = StringRepresentable.fromEnum(Type::values);

        private final String name;

        Type(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return this.name;
        }
    }
}
