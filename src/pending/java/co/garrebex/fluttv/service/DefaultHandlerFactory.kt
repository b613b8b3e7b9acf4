/*
 * Returns a new DefaultHandler for every command, ignoring the command itself.
 */
package co.garrebex.fluttv.service

import co.garrebex.fluttv.community.Command

class DefaultHandlerFactory: HandlerFactory {
    override fun createHandler(command: Command): CommandHandler {
        return DefaultHandler()
    }
}
