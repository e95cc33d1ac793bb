// Injected into the chat page. The plugin sets window.__IntelliJTools.openInBrowserCallback;
// links that would open a new window go to the IDE's browser instead.
window.__IntelliJTools = window.__IntelliJTools || {};
document.addEventListener('click', function (event) {
    var link = event.target.closest && event.target.closest('a[href]');
    if (link && link.target === '_blank' && window.__IntelliJTools.openInBrowserCallback) {
        event.preventDefault();
        window.__IntelliJTools.openInBrowserCallback(link.href);
    }
});
