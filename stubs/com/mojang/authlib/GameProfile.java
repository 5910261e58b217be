// Stand-in for Mojang authlib's GameProfile (authlib is not served here): only what the mod calls.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
