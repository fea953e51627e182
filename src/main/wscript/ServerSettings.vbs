' ServerSettings.vbs SERVICENAME prints the [Server Settings] of that TCA server's appserver.ini
' (see ListServices.vbs) as key=value lines.
' ServerSettings.vbs SERVICENAME FILE writes the key=value lines of FILE into that section: a
' key already there gets its new value in place, the others are added at the section's end;
' every other line and section is kept.
Option Explicit
Dim fso, ini, file, line, settings, key, inSection, wasInSection, output
Set fso = CreateObject("Scripting.FileSystemObject")
ExecuteGlobal fso.OpenTextFile(fso.BuildPath(fso.GetParentFolderName(WScript.ScriptFullName), "ServerRule.vbs")).ReadAll

ini = ServiceIni(FindServer(WScript.Arguments(0)))
If WScript.Arguments.Count < 2 Then
    WScript.StdOut.Write ServerSettings(ini)
    WScript.Quit 0
End If

Set settings = CreateObject("Scripting.Dictionary")
settings.CompareMode = vbTextCompare
Set file = fso.OpenTextFile(WScript.Arguments(1))
Do Until file.AtEndOfStream
    line = file.ReadLine
    If InStr(line, "=") > 1 Then settings(Trim(Left(line, InStr(line, "=") - 1))) = Mid(line, InStr(line, "=") + 1)
Loop
file.Close

Sub AddRemaining()
    Dim k
    For Each k In settings.Keys
        output = output & k & "=" & settings(k) & vbCrLf
    Next
    settings.RemoveAll
End Sub

output = ""
inSection = False
Set file = fso.OpenTextFile(ini)
Do Until file.AtEndOfStream
    line = file.ReadLine
    wasInSection = inSection
    inSection = InServerSettings(line, inSection)
    If wasInSection And IsSection(line) Then AddRemaining
    If inSection And Not IsSection(line) And InStr(line, "=") > 1 Then
        key = Trim(Left(line, InStr(line, "=") - 1))
        If settings.Exists(key) Then
            line = key & "=" & settings(key)
            settings.Remove key
        End If
    End If
    output = output & line & vbCrLf
Loop
file.Close
AddRemaining
fso.CopyFile ini, ini & ".wa_bak", True
Set file = fso.CreateTextFile(ini, True)
file.Write output
file.Close
