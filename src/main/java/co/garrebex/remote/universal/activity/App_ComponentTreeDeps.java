/*
 * An empty final class in this package that declares no fields, methods or behavior.
 */
package co.garrebex.remote.universal.activity;

public final class App_ComponentTreeDeps {
}
