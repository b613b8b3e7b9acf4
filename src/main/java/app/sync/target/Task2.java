/*
 * Declares a single callback that takes no arguments and returns nothing.
 */
package app.sync.target;

public interface Task2
{
    void run();
}
