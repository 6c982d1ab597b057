// Test-only placeholder for android.app.wallpaper.WallpaperDescription (SDK 36): Robolectric 4.18.1's
// ShadowWallpaperManager names it in a signature, and android-all 15 (sdk=35) lacks it, so
// WallpaperManager fails to load without it (robolectric/robolectric#11520). Nothing uses it.
package android.app.wallpaper;

/**
 * Declares no members, so it has only the implicit public no-argument constructor.
 */
public final class WallpaperDescription {
}
