/*
 * Advances the off-hook call timer by reposting itself on the service's handler every second.
 */
package com.dallalio.contactios9.services;

class OffHookTimerTask
implements Runnable {
    final OffHookCallScreenService service;

    OffHookTimerTask(OffHookCallScreenService service) {
        this.service = service;
    }

    // Advances the call timer by one second and shows it as hh:mm:ss
    @Override
    public void run() {
        this.service.elapsedMillis += 1000;
        // Example: 3,725,000 ms gives 0 days, 1 hour, 2 minutes and 5 seconds, shown as 01:02:05;
        // days are subtracted from the hours but never displayed.
        int days = this.service.elapsedMillis / 1000 / 86400;
        int hours = (this.service.elapsedMillis / 1000 - 86400 * days) / 3600;
        int minutes = (this.service.elapsedMillis / 1000 - days * 86400 - hours * 3600) / 60;
        int seconds = this.service.elapsedMillis / 1000 % 60;
        String hoursText = String.format("%02d", hours);
        String minutesText = String.format("%02d", minutes);
        String secondsText = String.format("%02d", seconds);
        this.service.timerText.setText(hoursText + ":" + minutesText + ":" + secondsText);
        this.service.handler.postDelayed(this.service.timerRunnable, 1000);
    }
}
