/*
 * Empty BaseEvent subclass; subscribers match it by its type alone.
 */
package com.pelvito.bbao.fan.events

import fan.zhang.system.event.BaseEvent

class PartnerListNotifyEvent : BaseEvent()
