/*
 * Stand-in for the UTS runtime's auto-registration entry: the runtime calls registerMethods and
 * registerComponents of each generated module object when it starts.
 */
package io.dcloud.uts.autoregister

interface UTSAutoRegisterEntry {
    fun registerMethods()
    fun registerComponents()
}
