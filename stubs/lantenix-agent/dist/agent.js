// Stand-in for the plugin's agent process: JSON-RPC 2.0 with Content-Length framing on stdin/stdout, written from the plugin's calls.
// Messages it sends on its own, and what triggers them:
// - initialize answered: window/logMessage and LogMessage notifications, {type: 3, message} naming the workspace folders.
// - getCompletions, getCompletionsCycling, getPanelCompletions while signed in: statusNotification {status: "InProgress"}
//   first, {status: "Normal"} with the answer.
// - the same requests while signed out: statusNotification {status: "Warning", message} and the request
//   window/showMessageRequest {type: 2, message, actions: [{title: "Sign in"}, {title: "Dismiss"}]}; the request fails
//   with error 1000 "Not signed in".
// - signInConfirm that signs in: statusNotification Normal; signOut: statusNotification Warning.
// Sign-in: signInInitiate hands out a user code, signInConfirm signs in a user named after setEditorInfo's editor.
// Completion requests are answered after STANDIN_AGENT_DELAY_MS (default 100) so $/cancelRequest can reach them.
'use strict';

const delay = Number(process.env.STANDIN_AGENT_DELAY_MS || 100);
const docs = new Map();
const pending = new Map();
let editor = 'editor';
let folders = [];
let user = null;
let userCode = null;
let codes = 0;
let nextId = 1;

function send(msg) {
  const json = JSON.stringify({ jsonrpc: '2.0', ...msg });
  process.stdout.write('Content-Length: ' + Buffer.byteLength(json) + '\r\n\r\n' + json);
}
const notify = (method, params) => send({ method, params });
const log = (text) => process.stderr.write('[agent] ' + text + '\n');
const auth = (status) => (user ? { status, user } : { status });

function offsetOf(text, pos) {
  const lines = text.split('\n');
  let offset = 0;
  for (let i = 0; i < pos.line && i < lines.length; i++) offset += lines[i].length + 1;
  return Math.min(offset + pos.character, text.length);
}

function comment(languageId, text) {
  const hash = ['python', 'shellscript', 'ruby', 'perl', 'r', 'yaml', 'dockerfile', 'makefile', 'powershell'];
  const dash = ['sql', 'lua', 'haskell', 'elm', 'ada'];
  return (hash.includes(languageId) ? '# ' : dash.includes(languageId) ? '-- ' : '// ') + text;
}

// Candidate i continues the caret line and adds a comment line naming what it continues.
function completions(d, count) {
  const doc = docs.get(d.uri) || { text: '', languageId: 'plaintext' };
  const pos = d.position || { line: 0, character: 0 };
  const start = offsetOf(doc.text, { line: pos.line, character: 0 });
  const prefix = doc.text.slice(start, offsetOf(doc.text, pos));
  const idents = prefix.match(/[A-Za-z_][A-Za-z0-9_]*/g);
  const ident = idents ? idents[idents.length - 1] : 'value';
  const indent = prefix.match(/^[ \t]*/)[0];
  const range = { start: { line: pos.line, character: 0 }, end: pos };
  const result = [];
  for (let i = 1; i <= count; i++) {
    const insert = (/[A-Za-z0-9_]$/.test(prefix) ? '' : ident) + '_' + i + '\n' + indent
      + comment(doc.languageId, 'candidate ' + i + ' of ' + count + ' continues ' + ident);
    result.push({ uuid: 'c' + pos.line + '-' + pos.character + '-' + i, text: prefix + insert, displayText: insert, range, position: pos });
  }
  return result;
}

function signedOut(method) {
  const message = method + ' needs a signed-in user; sign in first.';
  notify('statusNotification', { status: 'Warning', message });
  send({ id: nextId++, method: 'window/showMessageRequest', params: { type: 2, message, actions: [{ title: 'Sign in' }, { title: 'Dismiss' }] } });
  throw { code: 1000, message: 'Not signed in' };
}

// Each handler returns the result, or throws {code, message}; slow ones are answered after the delay.
const slow = new Set(['getCompletions', 'getCompletionsCycling', 'getPanelCompletions']);
const methods = {
  initialize(p) {
    folders = (p.workspaceFolders || []).map((f) => f.uri);
    setImmediate(() => {
      const message = 'stand-in agent initialized for ' + folders.length + ' workspace folder(s): ' + folders.join(', ');
      notify('window/logMessage', { type: 3, message });
      notify('LogMessage', { type: 3, message });
    });
    return { capabilities: { textDocumentSync: 2 } };
  },
  setEditorInfo(p) {
    editor = (p.editorInfo && p.editorInfo.name) || editor;
    return 'OK';
  },
  checkStatus: () => auth(user ? 'Ok' : 'NotSignedIn'),
  signInInitiate() {
    if (user) return { status: 'AlreadySignedIn', user };
    userCode = 'CODE-' + ++codes;
    return { status: 'PromptUserDeviceFlow', userCode, verificationUri: 'http://127.0.0.1/device?code=' + userCode, expiresIn: 900, interval: 5 };
  },
  signInConfirm(p) {
    if (!userCode || (p && p.userCode && p.userCode !== userCode)) return { status: 'FailedToGetToken' };
    user = editor.replace(/\W+/g, '-') + '-user' + codes;
    userCode = null;
    notify('statusNotification', { status: 'Normal', message: 'signed in as ' + user });
    return auth('Ok');
  },
  signOut() {
    user = null;
    notify('statusNotification', { status: 'Warning', message: 'signed out' });
    return auth('NotSignedIn');
  },
  getCompletions: (p) => ({ completions: completions(p.doc || p, 1) }),
  getCompletionsCycling: (p) => ({ completions: completions(p.doc || p, 3) }),
  getPanelCompletions: (p) => ({ panelId: p.panelId || 'panel', solutionCountTarget: 3 }),
  'telemetry/exception'(p) {
    log('exception from ' + p.origin + ': ' + String(p.stacktrace).split('\n')[0]);
    return 'OK';
  },
  'debug/verifyState'(p) {
    const doc = docs.get(p.uri);
    if (!doc) return { status: false, message: 'unknown document ' + p.uri };
    const same = doc.text === p.source && doc.version === p.version && doc.languageId === p.languageId;
    return { status: same, message: same ? '' : 'agent has version ' + doc.version + ' (' + doc.languageId + ', ' + doc.text.length + ' chars)' };
  },
};

const notifications = {
  'textDocument/didOpen': ({ textDocument: t }) => docs.set(t.uri, { text: t.text, languageId: t.languageId, version: t.version }),
  'textDocument/didClose': ({ textDocument: t }) => docs.delete(t.uri),
  'textDocument/didChange'({ textDocument: t, contentChanges }) {
    const doc = docs.get(t.uri);
    if (!doc) return;
    for (const c of contentChanges) {
      doc.text = c.range
        ? doc.text.slice(0, offsetOf(doc.text, c.range.start)) + c.text + doc.text.slice(offsetOf(doc.text, c.range.end))
        : c.text;
    }
    doc.version = t.version;
  },
  '$/cancelRequest'({ id }) {
    const timer = pending.get(id);
    if (timer === undefined) return;
    clearTimeout(timer);
    pending.delete(id);
    notify('statusNotification', { status: 'Normal', message: 'cancelled' });
    send({ id, error: { code: -32800, message: 'Request cancelled' } });
  },
};

function answer(msg) {
  try {
    if (slow.has(msg.method) && !user) signedOut(msg.method);
    const result = methods[msg.method](msg.params || {});
    if (slow.has(msg.method)) notify('statusNotification', { status: 'Normal', message: '' });
    send({ id: msg.id, result });
  } catch (e) {
    send({ id: msg.id, error: e.code ? e : { code: -32603, message: String(e) } });
  }
}

function onMessage(msg) {
  if (msg.method === undefined) return log('reply to ' + msg.id + ': ' + JSON.stringify(msg.error || msg.result));
  if (msg.id === undefined || msg.id === null) {
    const handler = notifications[msg.method];
    if (handler) handler(msg.params || {});
    return;
  }
  if (!methods[msg.method]) return send({ id: msg.id, error: { code: -32601, message: 'Method not found: ' + msg.method } });
  if (!slow.has(msg.method) || !user) return answer(msg);
  notify('statusNotification', { status: 'InProgress', message: '' });
  pending.set(msg.id, setTimeout(() => {
    pending.delete(msg.id);
    answer(msg);
  }, delay));
}

let buffer = Buffer.alloc(0);
process.stdin.on('data', (chunk) => {
  buffer = Buffer.concat([buffer, chunk]);
  for (;;) {
    const end = buffer.indexOf('\r\n\r\n');
    if (end < 0) return;
    const length = /Content-Length:\s*(\d+)/i.exec(buffer.slice(0, end).toString('ascii'));
    if (!length) {
      log('frame without Content-Length dropped');
      buffer = buffer.slice(end + 4);
      continue;
    }
    const total = end + 4 + Number(length[1]);
    if (buffer.length < total) return;
    const body = buffer.slice(end + 4, total).toString('utf8');
    buffer = buffer.slice(total);
    let msg;
    try {
      msg = JSON.parse(body);
    } catch (e) {
      send({ id: null, error: { code: -32700, message: 'Parse error: ' + e.message } });
      continue;
    }
    onMessage(msg);
  }
});
process.stdin.on('end', () => process.exit(0));
