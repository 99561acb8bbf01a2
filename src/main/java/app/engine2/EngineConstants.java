package app.engine2;

/**
 * Final class with no members.
 */
public final class EngineConstants
{
}
