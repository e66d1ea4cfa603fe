/*
 * Empty package-private class with no members or behaviour.
 */
package com.dallalio.contactios9.receivers;

class EmptyHolder
{
}
