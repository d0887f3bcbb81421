package app.core;

/**
 * LegacyInterface Deprecated
 */
@Deprecated
public interface LegacyInterface extends GlideModuleRegistrar, OptionsConfigurator {
}
